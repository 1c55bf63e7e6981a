/*
 * Backs a shout toggle in the chat input: the constructor inflates the layout into this frame and
 * finds the image view, and each toggle method flips or sets the shout flag and swaps the icon to
 * match. toggleAndSave and toggle also store the flag under the same account key, while toggleOnly
 * changes only the icon and what isShout returns.
 */
package com.melvodor.lobi.sdk.chat.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.utils.ViewUtils;
import com.melvodor.lobi.sdk.R;

public class ChatEditShoutButton extends FrameLayout {

	private boolean mIsShout = false;
	private ImageView mShoutImage;

	public ChatEditShoutButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.lobi_chat_edit_shout, this);
		mShoutImage = ViewUtils.findViewById(this, R.id.lobi_chat_edit_shout_image);
	}

	public boolean isShout() {
		return mIsShout;
	}

	public void toggleAndSave() {
		mIsShout = !mIsShout;
		int icon = mIsShout ? R.drawable.lobi_icn_btn_chat_shout_on : R.drawable.lobi_icn_btn_chat_shout;
		mShoutImage.setImageResource(icon);
		AccountDatastore.setValue("SHOUT_ENABLE", mIsShout);
	}

	public void toggleOnly() {
		mIsShout = !mIsShout;
		int icon = mIsShout ? R.drawable.lobi_icn_btn_chat_shout_on : R.drawable.lobi_icn_btn_chat_shout;
		mShoutImage.setImageResource(icon);
	}

	/**
	 * This sets the flag rather than flipping it, so calling it twice with the same value leaves
	 * the flag unchanged, though it stores the value again.
	 */
	public void toggle(boolean isRoomShout) {
		mIsShout = isRoomShout;
		int icon = mIsShout ? R.drawable.lobi_icn_btn_chat_shout_on : R.drawable.lobi_icn_btn_chat_shout;
		mShoutImage.setImageResource(icon);
		AccountDatastore.setValue("SHOUT_ENABLE", mIsShout);
	}

}
