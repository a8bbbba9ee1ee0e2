// Stand-in for the Hyphenate chat SDK (not served): a chat contact.
package com.hyphenate.chat;

public class EMContact {
}
