package com.tencent.wehear.service

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead

class AllActivities: DynamicEntityWithAutoRead {

    /**
     * Stays null until assigned, which is distinct from an empty list.
     */
    var activities: List<String>? = null
}
