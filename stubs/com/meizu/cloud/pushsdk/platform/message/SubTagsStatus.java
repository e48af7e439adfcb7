// Stand-in for the Meizu (Flyme) push SDK (com.meizu.cloud.pushsdk), which is not served: no push server can be
// reached, so no register status with a push id ever arrives.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
}
