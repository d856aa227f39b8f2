/*
 * Works out a SIM operator name on dual-SIM phones by probing two vendor-specific telephony APIs
 * through reflection. On each call, getSimOperatorName runs both probes. initQualcommDoubleSim
 * fills a QualcommDualSimInfo from the "phone_msim" system service, and initMtkDoubleSim fills an
 * MtkDualSimInfo from hidden TelephonyManager methods. Each probe catches any exception and
 * reports failure through its dual-SIM flag instead of throwing. A non-null name can come only
 * from the Qualcomm branch.
 */
package com.fenvifen.avconsdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SimUtils {
    private static final String TAG = "SimUtils";

    /**
     *
     * 初始化高通双卡信息；
     *
     */
    private static QualcommDualSimInfo initQualcommDoubleSim(Context context) {
        // Reads IMEI, IMSI, operator name and network type for slots 0 and 1 by reflection. A
        // missing class or method, a null service (invoke on a null instance throws) or any failed
        // call lands in the catch and sets the flag false. Fields set before the failure are kept.
        QualcommDualSimInfo dualSimInfo = new QualcommDualSimInfo();
        // Slot ids are fixed before the try, so every per-slot call below passes 0 or 1.
        dualSimInfo.setSimId_1(0);
        dualSimInfo.setSimId_2(1);
        try {
            Class<?> msc = Class.forName("android.telephony.MSimTelephonyManager");
            // 取得MSimTelephonyManager实例
            Object msgr = context.getApplicationContext().getSystemService("phone_msim");
            Method getDefault = msc.getMethod("getDeviceId", int.class);
            Method getSubscriberId = msc.getMethod("getSubscriberId", int.class);
            Method getNetworkOperatorName = msc.getMethod("getNetworkOperatorName", int.class);
            Method getNetworkType = msc.getMethod("getNetworkType", int.class);
            // 取得卡1与卡2的IMEI
            dualSimInfo.setImei_1((String) getDefault.invoke(msgr, dualSimInfo.getSimId_1()));
            dualSimInfo.setImei_2((String) getDefault.invoke(msgr, dualSimInfo.getSimId_2()));
            // 取得卡1与卡2的IMSI
            dualSimInfo.setImsi_1((String) getSubscriberId.invoke(msgr, dualSimInfo.getSimId_1()));
            dualSimInfo.setImsi_2((String) getSubscriberId.invoke(msgr, dualSimInfo.getSimId_2()));
            dualSimInfo.setOperatorName_1((String) getNetworkOperatorName.invoke(msgr, dualSimInfo.getSimId_1()));
            dualSimInfo.setOperatorName_2((String) getNetworkOperatorName.invoke(msgr, dualSimInfo.getSimId_2()));
            // invoke returns the int result boxed, hence the Integer cast before it is stored as
            // an int.
            dualSimInfo.setNetworkType_01((Integer) getNetworkType.invoke(msgr, dualSimInfo.getSimId_1()));
            dualSimInfo.setNetworkType_02((Integer) getNetworkType.invoke(msgr, dualSimInfo.getSimId_2()));
            // Reached only when every call above has succeeded.
            dualSimInfo.setDualSim(true);

        } catch (Exception e) {
            e.printStackTrace();
            dualSimInfo.setDualSim(false);
        }
        return dualSimInfo;
    }


    /**
     * 初始化MTK双卡信息；
     *
     */
    private static MtkDualSimInfo initMtkDoubleSim(Context context) {
        // Reads the slot constants GEMINI_SIM_1 and GEMINI_SIM_2 from the Phone class, then calls
        // hidden per-slot TelephonyManager methods for IMSI, IMEI and phone type.
        // getDeclaredMethod finds only methods declared on TelephonyManager itself. The MTK flag
        // ends false on any exception and true only after every step completes.
        MtkDualSimInfo is_double_sim = new MtkDualSimInfo();

        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
            Field gemini1_field = phoneClass.getField("GEMINI_SIM_1");
            gemini1_field.setAccessible(true);
            // get(null) reads a static field; the unboxed value becomes the slot id that each
            // later call passes.
            int gemini1 = (Integer) gemini1_field.get(null);
            is_double_sim.setSimId_1(gemini1);

            Field gemini2_field = phoneClass.getField("GEMINI_SIM_2");
            gemini2_field.setAccessible(true);
            int gemini2 = (Integer) gemini2_field.get(null);
            is_double_sim.setSimId_2(gemini2);


            //获取卡的IMSI
            Method getSubscriberIdGemini = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", int.class);
            String imsi_1 = (String) getSubscriberIdGemini.invoke(tm, is_double_sim.getSimId_1());
            is_double_sim.setImsi_1(imsi_1);

            String imsi_2 = (String) getSubscriberIdGemini.invoke(tm, is_double_sim.getSimId_2());
            is_double_sim.setImsi_2(imsi_2);

            //获取IMEI号

            Method getDeviceIdGemini = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
            String imei_1 = (String) getDeviceIdGemini.invoke(tm, is_double_sim.getSimId_1());
            is_double_sim.setImei_1(imei_1);

            String imei_2 = (String) getDeviceIdGemini.invoke(tm, is_double_sim.getSimId_2());
            is_double_sim.setImei_2(imei_2);

            Method getPhoneTypeGemini = TelephonyManager.class.getDeclaredMethod("getPhoneTypeGemini", int.class);
            int PhoneType_1 = (Integer) getPhoneTypeGemini.invoke(tm, is_double_sim.getSimId_1());
            is_double_sim.setPhoneType_1(PhoneType_1);

            int PhoneType_2 = (Integer) getPhoneTypeGemini.invoke(tm, is_double_sim.getSimId_2());
            is_double_sim.setPhoneType_2(PhoneType_2);


            // 如果卡1没有IMSI，卡2有
            if (TextUtils.isEmpty(is_double_sim.getImsi_1()) && !TextUtils.isEmpty(is_double_sim.getImsi_2())) {
                //取卡2的信息
                String imsi = is_double_sim.getImsi_2();
                is_double_sim.setDefaultImsi(imsi);
            }
            // The two checks cannot both match, so a default IMSI is set only when exactly one
            // slot has one. For example, imsi_1 "" and imsi_2 non-empty give imsi_2 as the
            // default; when both IMSIs are present or both are empty, none is set.
            if (TextUtils.isEmpty(is_double_sim.getImsi_2()) && !TextUtils.isEmpty(is_double_sim.getImsi_1())) {
                //取卡1的信息
                String imsi = is_double_sim.getImsi_1();
                is_double_sim.setDefaultImsi(imsi);
            }

        } catch (Exception e) {
            // Returns at once with the flag false; fields set before the failure are kept.
            is_double_sim.setMtkDualSim(false);
            return is_double_sim;

        }
        is_double_sim.setMtkDualSim(true);
        return is_double_sim;
    }


    /**
     * Chooses slot 1's operator name if its network type is known, else slot 2's if that type is
     * known, else null. For example, types UNKNOWN and LTE give slot 2's name. When the Qualcomm
     * probe fails, the method returns null whether or not the MTK probe succeeded, and it logs a
     * debug line only when both probes fail.
     */
    public static String getSimOperatorName(Context context) {
        QualcommDualSimInfo qualcommDualSimInfo = initQualcommDoubleSim(context.getApplicationContext());
        boolean isQualcommDulSim = qualcommDualSimInfo.isDualSim();
        // The MTK probe runs even when the Qualcomm probe succeeded; its result is read only in
        // the else branch.
        MtkDualSimInfo mtkDualSimInfo = initMtkDoubleSim(context.getApplicationContext());
        boolean isMtkDulSim = mtkDualSimInfo.isMtkDualSim();
        if (isQualcommDulSim) { //确认为qualcomm设备
            String operatorName = null;
            if (qualcommDualSimInfo.getNetworkType_01() != TelephonyManager.NETWORK_TYPE_UNKNOWN) { //sim1 网络类型已知
                operatorName = qualcommDualSimInfo.getOperatorName_1();
            } else if (qualcommDualSimInfo.getNetworkType_02() != TelephonyManager.NETWORK_TYPE_UNKNOWN) { //sim2 网络类型已知
                operatorName = qualcommDualSimInfo.getOperatorName_2();
            }
            return operatorName;
        } else {    //单使用qualcomm接口无法判断是否双卡
            if (isMtkDulSim){   //确认为mtk设备
                return null;    //mtk方案暂无法直接取的operatorName
            } else {    //两种方案都无法判断运营商
                Log.d(TAG, "======getSimOperatorName======\u53cc\u5361\u624b\u673a\u60c5\u51b5\u4e0b\uff1a\u4e24\u5f20\u5361\u90fd\u5224\u65ad\u4e0d\u51fa\u662f\u54ea\u4e2a\u8fd0\u8425\u5546");
                return null;
            }
        }
    }
}
