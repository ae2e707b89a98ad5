/*
 * Declares nullable queries on the current network, plus two getters for link bandwidth in kbps.
 * Each hasCapabilityA_B or hasTransportA_B pairs a minimum API level A with the capability or
 * transport constant B, as NetworkCapabilityReader implements them. Null means the answer could
 * not be read.
 */
package com.raltatia;

/**
 * Queries capabilities, transports and bandwidth of the current network.
 */
public interface NetworkCapabilityProbe {
    Boolean hasCapability23_8();

    Boolean hasTransport23_0();

    Boolean hasCapability23_19();

    Boolean hasCapability23_11();

    Boolean hasCapability23_13();

    Boolean hasCapability23_12();

    Boolean hasCapability23_1();

    Boolean hasCapability23_7();

    Boolean hasCapability23_10();

    Boolean hasCapability23_9();

    Boolean hasCapability23_16();

    Integer getDownstreamKbps();

    Boolean hasCapability23_5();

    Boolean hasCapability23_0();

    Boolean hasTransport23_2();

    Boolean hasCapability23_14();

    Boolean hasCapability23_6();

    Boolean hasCapability23_17();

    Boolean hasTransport23_4();

    Integer getUpstreamKbps();

    Boolean hasCapability28_18();

    Boolean hasCapability23_3();

    Boolean hasCapability23_2();

    Boolean hasTransport26_5();

    Boolean hasTransport27_6();

    Boolean hasCapability23_15();

    Boolean hasCapability23_4();

    Boolean hasTransport23_1();

    Boolean hasCapability28_21();

    Boolean hasCapability31_32();

    Boolean hasTransport23_3();

    Boolean hasCapability28_20();

    Boolean hasCapability31_29();

    /**
     * The NOT_VPN capability (15) under the name the jobs use.
     */
    default Boolean isNotVpn() {
        // Null means the capability could not be read, not that the network is a VPN.
        return hasCapability23_15();
    }

}
