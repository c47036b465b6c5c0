// Stand-in for ACRCloud's ACRCloudResult: one recognition result, the service's JSON text.
package com.acrcloud.rec;

public class ACRCloudResult {
    private final String result;

    public ACRCloudResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
