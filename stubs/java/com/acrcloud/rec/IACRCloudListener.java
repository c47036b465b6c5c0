// Stand-in for ACRCloud's IACRCloudListener: receives recognition results and volume levels.
package com.acrcloud.rec;

public interface IACRCloudListener {
    void onResult(ACRCloudResult result);

    void onVolumeChanged(double volume);
}
