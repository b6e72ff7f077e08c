package com.wellevia.one.global.core.global;

import com.wellevia.one.global.core.mainland.MainLandAPI;

/**
 * Stand-in for the overseas build, whose platform SDK is not in this project: every call is answered
 * as the mainland build answers it, through the channel SDK stand-in.
 */
public class GlobalAPI extends MainLandAPI {
}
