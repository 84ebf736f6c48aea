/*
 * Adds nothing to Button; its one constructor is the XML one.
 */
package com.taldelix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 第三方登录按钮（新浪、QQ、微信）
 */
public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
