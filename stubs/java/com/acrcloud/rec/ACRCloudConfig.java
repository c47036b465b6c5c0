// Stand-in for ACRCloud's ACRCloudConfig: the listener, identify hosts and access keys a client uses,
// and the recorder settings.
package com.acrcloud.rec;

public class ACRCloudConfig {
    public IACRCloudListener acrcloudListener;
    public String host;
    public String accessKey;
    public String accessSecret;
    public String hostAuto;
    public String accessKeyAuto;
    public String accessSecretAuto;
    public IACRCloudPartnerDeviceInfo acrcloudPartnerDeviceInfo;
    public RecorderConfig recorderConfig = new RecorderConfig();

    public static class RecorderConfig {
        public int rate = 8000;
        public int channels = 1;
        public boolean isVolumeCallback = true;
    }
}
