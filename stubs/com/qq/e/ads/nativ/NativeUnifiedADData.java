package com.qq.e.ads.nativ;

/**
 * STAND-IN for a third-party ad SDK's native ad model: only its bid price.
 */
public interface NativeUnifiedADData {
    int getECPM();
}
