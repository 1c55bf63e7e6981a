/*
 * Joins a string array with a separator.
 */
package jp.co.cyberagent.adtech.lib;

public class ArrayUtil {
    public static String join(String separator, String[] strings) {
        if(separator == null){
            separator = "";
        }
        if (strings == null) {
            return null;
        }
        if(strings.length == 0){
            return "";
        }
        String result = "";
        // Each element but the last gets the separator after it, and then the last element is
        // added bare, so {"a","b"} with "," gives "a,b".
        for(int i = 0;i < strings.length - 1;i++){
            result += strings[i].concat(separator);
        }
        result = result.concat(strings[strings.length - 1]);
        return result;
    }
}
