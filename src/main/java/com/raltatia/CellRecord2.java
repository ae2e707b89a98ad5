package com.raltatia;

/**
 * One serving-cell (SCI) reading as ValuesMapper stores it: each field is named after the SCI
 * column it goes to (cv1 to CV1 and so on); the network type is stored as its rep number.
 */
public final class CellRecord2 {
    public int cv1;
    public NetworkType3 networkType;
    public long cv3;
    public int cv4;
    public String cv5;
    public String cv6;
    public int cv7;
    public int cv8;
    public int cv9;
    public int cv10;
    public int cv11;
    public int cv12;
    public int cv13;
    public int cv14;
    public int cv15;
    public int cv16;
    public int cv17;
    public int cv18;
    public int cv19;
    public int cv20;
    public int cv21;
    public int cv22;
    public int cv23;
    public int cv24;
    public int cv25;
    public int cv26;
    public int cv27;
    public int cv28;
    public int cv29;
    public int cv31;
    public String cv32;
    public String cv33;
    public int cv34;
    public int cv35;
    public int cv36;
    public String cv37;
    public int cv38;
    public int cv39;
    public String cv40;
    public int cv41;
}
