/*
 * Pulls fields from ServiceState and NetworkRegistrationInfo that have no public getter by writing
 * each object into a Parcel and reading it back field by field. Every read must match the
 * platform's write order exactly; one read too many or too few shifts all later values.
 * parseCellularDomain chooses the registration entry and falls back to a layout with one extra int
 * on API 33 and above.
 */
package com.raltatia;

import android.os.Parcel;
import android.telephony.CellIdentity;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ServiceStateParser implements Marker {

    public final AudioStateManager owner;

    public ServiceStateParser(AudioStateManager owner) {
        this.owner = owner;
    }

    public final Integer parseServiceState(ServiceState state) {
        Integer result = null;
        if (state == null) {
            return null;
        } else {
            try {
                // The skipped reads before and after the list mirror the ServiceState parcel
                // layout; only the int right after the int array is kept, and any exception leaves
                // result null.
                Parcel parcel = Parcel.obtain();
                state.writeToParcel(parcel, 1);
                parcel.setDataPosition(0);
                parcel.readInt();
                parcel.readInt();
                parcel.readString();
                parcel.readString();
                parcel.readString();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                List registrationInfos = state.getNetworkRegistrationInfoList();
                // The list is read into the state's own registration list while holding its lock.
                synchronized (registrationInfos) {
                    parcel.readList(registrationInfos, NetworkRegistrationInfo.class.getClassLoader());
                }
                parcel.readInt();
                parcel.createIntArray();
                result = parcel.readInt();
                parcel.readString();
                parcel.readString();
                parcel.readBoolean();
                parcel.readBoolean();
            } catch (Exception e) {
            }

            Objects.toString(result);
            return result;
        }

    }

    public final Integer parseCellularDomain(ServiceState state) {
        Integer result = null;
        if (state == null) return null;

        Iterator netRegInfoListIterator = state.getNetworkRegistrationInfoList().iterator();
        while (netRegInfoListIterator.hasNext()) {
            NetworkRegistrationInfo regInfo = (NetworkRegistrationInfo) netRegInfoListIterator.next();
            // Only entries with transport type 1 (TRANSPORT_TYPE_WWAN) whose domain has bit 2
            // (DOMAIN_PS) set qualify; for example domain 3 passes since 3 & 2 = 2, while domain 1
            // is skipped.
            if (regInfo.getTransportType() != 1 || (regInfo.getDomain() & 2) == 0) {
                continue;
            }
            try {
                result = parseRegistrationInfo(regInfo,false);
            } catch (Exception e) {
                // If the normal layout throws, API 33 and above retry with testMode, which skips
                // one extra int; a second failure leaves result null.
                if(owner.getSdkVersion()>=33) {
                    try {
                        result = parseRegistrationInfo(regInfo,true);
                    } catch (Exception e2) {

                    }
                }
            }
            // Only the first qualifying entry is tried, whether or not parsing succeeded.
            break;
        }

        return result;
    }

    public final Integer parseRegistrationInfo(NetworkRegistrationInfo regInfo, boolean testMode) {
        Parcel parcel = Parcel.obtain();
        regInfo.writeToParcel(parcel, 1);
        parcel.setDataPosition(0);

        parcel.readInt();
        parcel.readInt();
        parcel.readInt();
        // testMode inserts one extra int read as the fourth field, shifting every later read.
        if(testMode) parcel.readInt();
        parcel.readInt();
        parcel.readInt();
        parcel.readInt();
        parcel.readBoolean();
        parcel.readList(new ArrayList(), Integer.class.getClassLoader());
        parcel.readParcelable(CellIdentity.class.getClassLoader()); // cellIdentity
        parcel.readParcelable(Object.class.getClassLoader());
        parcel.readParcelable(Object.class.getClassLoader());

        // The int after the three parcelables is returned as the domain value.
        Integer domain = parcel.readInt();
        parcel.readString();

        return domain;
    }
}
