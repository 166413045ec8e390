package com.torvitia.android.rolling;

public final class ResourceHolder {
}
