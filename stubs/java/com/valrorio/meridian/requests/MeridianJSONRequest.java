// Stand-in for the indoor-map SDK's JSON request base: a MeridianRequest whose answer is JSON.
package com.valrorio.meridian.requests;

public abstract class MeridianJSONRequest extends MeridianRequest {
}
