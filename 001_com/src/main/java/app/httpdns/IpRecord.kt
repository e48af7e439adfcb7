package app.httpdns

/** ---------- 数据模型 ---------- **/
class IpRecord(val ips: List<String>, val timestamp: Long)
