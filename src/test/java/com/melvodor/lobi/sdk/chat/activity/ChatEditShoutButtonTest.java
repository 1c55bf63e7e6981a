/*
 * Tests ChatEditShoutButton: toggleAndSave flips the state, swaps the icon and stores
 * SHOUT_ENABLE. toggleOnly swaps the icon and leaves the stored value alone. The icon is
 * identified by the drawable resource it was created from.
 */
package com.melvodor.lobi.sdk.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatEditShoutButtonTest {

    @Test
    public void toggleFlipsTheIconAndKeepsTheSettingButToggleOnlyDoesNotSave() {
        ChatEditShoutButton button = new ChatEditShoutButton(RuntimeEnvironment.getApplication(), null);
        ImageView icon = (ImageView) button.findViewById(R.id.lobi_chat_edit_shout_image);

        button.toggleAndSave();
        assertTrue(button.isShout());
        assertEquals(R.drawable.lobi_icn_btn_chat_shout_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The default passed is false, so this passes only if true was stored.
        assertTrue(AccountDatastore.getValue("SHOUT_ENABLE", false));

        button.toggleOnly();
        assertEquals(R.drawable.lobi_icn_btn_chat_shout, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The icon is back to off, but the stored value is still true.
        assertTrue(AccountDatastore.getValue("SHOUT_ENABLE", false));

        button.toggle(false);
        // The default passed is true, so this passes only if toggle(false) stored false.
        assertFalse(AccountDatastore.getValue("SHOUT_ENABLE", true));
    }
}
