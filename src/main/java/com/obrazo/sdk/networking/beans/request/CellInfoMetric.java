package com.obrazo.sdk.networking.beans.request;

import android.os.Build;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;

/**
 * One cell seen by the device: its kind, identity, channel and signal.
 */
public class CellInfoMetric extends BaseMetric {

	public String measurementSequenceId;
	public String cellType;
	public boolean registered;
	public long cellId;
	public int areaCode;
	public int physicalCellId;
	public String mcc;
	public String mnc;
	public int arfcn;
	public int dbm;
	public int rsrp;
	public int rsrq;
	public int sinr;

	/**
	 * Reads the cell's kind, ids and signal; values a kind does not have stay at their defaults.
	 */
	public void fill(CellInfo info) {
		registered = info.isRegistered();
		if (info instanceof CellInfoLte) {
			CellInfoLte lte = (CellInfoLte) info;
			CellSignalStrengthLte signal = lte.getCellSignalStrength();
			cellType = "LTE";
			cellId = lte.getCellIdentity().getCi();
			areaCode = lte.getCellIdentity().getTac();
			physicalCellId = lte.getCellIdentity().getPci();
			dbm = signal.getDbm();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) arfcn = lte.getCellIdentity().getEarfcn();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				rsrp = signal.getRsrp();
				rsrq = signal.getRsrq();
				sinr = signal.getRssnr();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				mcc = lte.getCellIdentity().getMccString();
				mnc = lte.getCellIdentity().getMncString();
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && info instanceof CellInfoNr) {
			CellIdentityNr identity = (CellIdentityNr) ((CellInfoNr) info).getCellIdentity();
			CellSignalStrengthNr signal = (CellSignalStrengthNr) ((CellInfoNr) info).getCellSignalStrength();
			cellType = "NR";
			cellId = identity.getNci();
			areaCode = identity.getTac();
			physicalCellId = identity.getPci();
			arfcn = identity.getNrarfcn();
			mcc = identity.getMccString();
			mnc = identity.getMncString();
			dbm = signal.getDbm();
			rsrp = signal.getSsRsrp();
			rsrq = signal.getSsRsrq();
			sinr = signal.getSsSinr();
		} else if (info instanceof CellInfoGsm) {
			CellInfoGsm gsm = (CellInfoGsm) info;
			cellType = "GSM";
			cellId = gsm.getCellIdentity().getCid();
			areaCode = gsm.getCellIdentity().getLac();
			dbm = gsm.getCellSignalStrength().getDbm();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) arfcn = gsm.getCellIdentity().getArfcn();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				mcc = gsm.getCellIdentity().getMccString();
				mnc = gsm.getCellIdentity().getMncString();
			}
		} else if (info instanceof CellInfoWcdma) {
			CellInfoWcdma wcdma = (CellInfoWcdma) info;
			cellType = "WCDMA";
			cellId = wcdma.getCellIdentity().getCid();
			areaCode = wcdma.getCellIdentity().getLac();
			physicalCellId = wcdma.getCellIdentity().getPsc();
			dbm = wcdma.getCellSignalStrength().getDbm();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) arfcn = wcdma.getCellIdentity().getUarfcn();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				mcc = wcdma.getCellIdentity().getMccString();
				mnc = wcdma.getCellIdentity().getMncString();
			}
		} else if (info instanceof CellInfoCdma) {
			CellInfoCdma cdma = (CellInfoCdma) info;
			cellType = "CDMA";
			cellId = cdma.getCellIdentity().getBasestationId();
			areaCode = cdma.getCellIdentity().getNetworkId();
			dbm = cdma.getCellSignalStrength().getDbm();
		}
	}
}
