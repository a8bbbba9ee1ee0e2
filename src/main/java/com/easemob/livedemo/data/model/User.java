package com.easemob.livedemo.data.model;

import com.hyphenate.chat.EMContact;

/**
 * 直播环信用户
 */
public class User extends EMContact {
}
