// Stand-in for Hyphenate's EaseUI kit (not served): a chat user.
package com.hyphenate.easeui.domain;

import com.hyphenate.chat.EMContact;

public class EaseUser extends EMContact {
}
