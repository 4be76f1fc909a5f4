/*
 * Holds one IP address and its measured delay as mutable fields.
 */
package com.proxy.ivansdk

data class IpInfoBean(
    var ip: String,
    var delay: Int,
)
