// Stand-in for ACRCloud's IACRCloudPartnerDeviceInfo: device details an app may supply.
package com.acrcloud.rec;

public interface IACRCloudPartnerDeviceInfo {
    String getDeviceId();

    String getGPS();

    String getRadioFrequency();

    String getDeviceModel();
}
