// Stand-in for the Midas payment SDK (Tencent, not served): a game-currency request.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
