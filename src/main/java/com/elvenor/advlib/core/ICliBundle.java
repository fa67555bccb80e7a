package com.elvenor.advlib.core;

import android.os.Bundle;

/**
 * Extra values a host hands to an ad, such as the page it shows on.
 */
public class ICliBundle {
    public Bundle tbundle = new Bundle();
}
