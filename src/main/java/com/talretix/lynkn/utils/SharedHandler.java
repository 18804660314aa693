package com.talretix.lynkn.utils;

import android.os.Handler;

// SettingActivity only declares a field of this type.
public class SharedHandler extends Handler {
}
