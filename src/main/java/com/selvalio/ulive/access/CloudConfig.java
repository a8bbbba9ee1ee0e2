/*
 * Turns a JSON reply into a CloudConfig whose top-level codes are always copied, while the
 * embedded AVOptions only receives cloud values when retcode is 0. Parsing never throws a
 * JSONException to the caller; malformed input is reported through retCode instead.
 */
package com.selvalio.ulive.access;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.av.AVOptions;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudConfig {
    /**
     * Stays -1 unless the JSON holds a retcode; only 0 lets parse copy values into options, and
     * -1002 marks JSON that could not be parsed.
     */
    public int retCode = -1;
    public int filterMode = 2;
    public int codecTypeFromCloud;
    public int configFromCloud;
    public int versionCode;
    public AVOptions options;


    public CloudConfig(){
        this.options = new AVOptions();
    }

    public static CloudConfig parse(String json) {
        CloudConfig config = new CloudConfig();

        try {
            // grammar check
            final JSONObject jo = new JSONObject(json);
            config.retCode = jo.optInt("retcode", -1);
            config.codecTypeFromCloud = jo.optInt("codectype_from_cloud", 0);
            config.configFromCloud = jo.optInt("config_from_cloud", 0);
            config.versionCode = jo.optInt("version_code", 0);
            config.filterMode = jo.optInt("filter_mode", 2);


            JSONObject mediacodecObj = jo.optJSONObject("mediacodec");

            // Only 0 and 1 are copied, so the default filter_mode of 2 leaves options.filterMode
            // at its AVOptions value.
            if (config.retCode == 0 && (config.filterMode == 1 || config.filterMode == 0)) {
                config.options.filterMode = config.filterMode;
            }

            // The mediacodec object is read only when codectype_from_cloud is 1; any key missing
            // inside it becomes 0 through optInt.
            if (config.retCode == 0 && config.codecTypeFromCloud == 1) {
                config.options.videoCaptureWidth = mediacodecObj.optInt("video_capture_width");
                config.options.videoCaptureHeight = mediacodecObj.optInt("video_capture_height");
                config.options.videoOutputWidth = mediacodecObj.optInt("video_output_width");
                config.options.videoOutputHeight = mediacodecObj.optInt("video_output_height");
                config.options.mediacodecAVCBitRate = mediacodecObj.optInt("video_bitrate");
                config.options.mediacodecAVCFrameRate = mediacodecObj.optInt("video_fps");
                config.options.mediacodecAACBitRate = mediacodecObj.optInt("audio_bitrate");
                config.options.audioRecoderChannelConfig = mediacodecObj.optInt("audio_num_channels");
                config.options.audioRecoderSampleRate = mediacodecObj.optInt("audio_sample_rate");
            }
        } catch (JSONException e) {
            // Fields already read before the exception keep their values; only retCode is
            // overwritten.
            config.retCode = -1002;
            L.w("UEasyStreaming", "fetch mobile config frome cloud failed -> " + e.toString());
        }

        return config;
    }


}
