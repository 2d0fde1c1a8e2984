/*
 * Function-style filter for InetAddress. Mode 0 accepts non-loopback addresses whose host text has
 * no colon, which excludes IPv6 forms, and any other mode accepts every non-loopback address. The
 * companion holds one ready instance for each case.
 */
package net.elrara.filter

import java.net.InetAddress

class NonLoopbackAddressPredicate(
    val mode: Int
) : (InetAddress) -> Boolean {
    override fun invoke(address: InetAddress): Boolean {
        return isAccepted(address)
    }

    fun isAccepted(address: InetAddress): Boolean {
        return when (mode) {
            0 ->
                !address.isLoopbackAddress && !address.hostAddress!!.contains(":")

            else -> !address.isLoopbackAddress
        }
    }

    companion object {
        val IPV4_NON_LOOPBACK: NonLoopbackAddressPredicate =
            NonLoopbackAddressPredicate(0)
        val NON_LOOPBACK: NonLoopbackAddressPredicate =
            NonLoopbackAddressPredicate(1)

    }
}
