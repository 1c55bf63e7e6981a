/*
 * Adds nothing to ParamsUnitySupport; callers use it to reach the inherited static game-object
 * accessors.
 */
package jp.co.renvevia.param;

public class Params extends ParamsUnitySupport {
	
}
