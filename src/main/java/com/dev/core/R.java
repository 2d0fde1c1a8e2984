package com.dev.core;

public final class R {
}
