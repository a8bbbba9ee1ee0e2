/*
 * Push encoding choice, audio-only by default; the codec type stays null until a caller sets it.
 */
package com.easemob.livedemo.qiniu.plain;

import com.qiniu.pili.droid.streaming.AVCodecType;

import java.io.Serializable;

/**
 * 推流的编码策略：有声课堂默认只推音频
 */
public class EncodingConfig implements Serializable {
    public boolean mIsAudioOnly = true;
    public AVCodecType mCodecType;
}
