package com.calreren;

import java.util.HashMap;
import java.util.Map;

public final class BuildConfig {

    public static final Map<String,String> PROP_CONFIG = new HashMap<String,String>() {{
        put("propName", "Lakeview");
        put("apiKey", "YOUR_API_KEY");
        put("websiteUrl", "https://www.lakeview-resort.example/");
        put("splashLoaderBar", "#000000");
        put("fbAppId", "YOUR_FACEBOOK_APP_ID");
        put("supportUSB", "false");
    }};
}
