package com.raltatia;

import java.util.List;

public interface SimInfoProvider {
    String getSimStringA();

    /**
     * Boxed return types let implementations return null. Callers must check before unboxing.
     */
    Integer getSimIntA();

    Boolean getSimBoolA(int index);

    String getSimStringB(int index);

    Integer getSimIntB();

    Boolean getSimBoolB(int index);

    String getSimStringC(int index);

    Integer getSimIntC(int index);

    Boolean getSimBoolC(int index);

    String getSimStringD(int index);

    Integer getSimIntD(int index);

    Boolean getSimBoolD(int index);

    String getSimStringE(int index);

    Integer getSimIntE(int index);

    Boolean getSimBoolE(int index);

    Integer getSimIntF(int index);

    List<Integer> getSimSlots();
}
