/*
 * Defines two fixed lists of voice models, male and female, each pairing a raw resource with
 * string identifiers and a one-character label. The fourth argument repeats across entries: db3
 * shares male0's value, and every female entry shares one value.
 */
package com.tencent.wehear.module.feature

import com.tencent.wehear.R
import com.tencent.wehear.module.audio.AudioModel

val maleModels = listOf(
    AudioModel(
        R.raw.db_newsman,
        "newsman",
        "石",
        "newsman"
    ),
    AudioModel(
        R.raw.db_male0,
        "male0",
        "木",
        "male0"
    ),
    AudioModel(
        R.raw.db_db3,
        "db3",
        "星",
        "male0"
    )
)

val femaleModels = listOf(
    AudioModel(
        R.raw.db_femalen,
        "femalen",
        "云",
        "femaledb1"
    ),
    AudioModel(
        R.raw.db_db1,
        "db1",
        "虹",
        "femaledb1"
    ),
    AudioModel(
        R.raw.db_kefu2,
        "kefu2",
        "霏",
        "femaledb1"
    ),
    AudioModel(
        R.raw.db_db7,
        "db7",
        "蔚",
        "femaledb1"
    )
)
