/*
 * Lists the layout modes and translates between them and template subtypes through Type_mode, a
 * table of {template id, mode ordinal} pairs. convert reads a raw ordinal, converFromType maps a
 * subtype to its mode and convertFromMode maps a mode back to its subtype. None of them throws on
 * unknown input: convert logs and returns Mode_1_1X1, and the two table lookups fall back to the
 * table's first row.
 */
package org.zalrefen.utils;

import org.zalrefen.utils.AvcScrnTemplate.TM_Subtype;

public enum AvcScrnMode {
	Mode_1_1X1,				// 1画面 1×1
	Mode_2_P_P,				// 2画面 一大一小
	Mode_2_1X2_SPACE,		// 2画面 左右分隔
	Mode_2_1X2_FULL,		// 2画面 左右拼接
	Mode_4_2X2,				// 4画面 2×2
	Mode_4_L1_R3,			// 4画面 左1右3
	Mode_4_B1_T3,			// 4画面 下1上3
	Mode_5_L1_R4,			// 5画面 左1右4
	Mode_5_B1_T4,			// 5画面 下1上4
	Mode_6_LT1_RD5,			// 6画面 左上1右下5
	Mode_6_T2_B4,			// 6画面 上2下4
	Mode_8_LT1_RD7,			// 8画面 左上1右下7
	Mode_9_3X3,				// 9画面 3×3
	Mode_10_T2_B2X4,		// 10画面 T2_B2X4
	Mode_12_3X4,			// 12画面 3×4
	Mode_13_IN1_RD12,		// 13画面 IN1_RD12
	Mode_16_4X4,			// 16画面 4×4
	Mode_25_5X5,			// 25画面 5×5
	Mode_36_6X6;			// 36画面 6×6
	
	
	/**
	 * Row order matters because both lookups fall back to row 0; with the 1X1 row first, an
	 * unmatched value lands on template id 0 and Mode_1_1X1's ordinal 0.
	 */
	public static int Type_mode [][] = {
		{TM_Subtype.TM_SUBTYPE_1_1X1.getTemplateId(), 					Mode_1_1X1.ordinal()},
		{TM_Subtype.TM_SUBTYPE_2_PIC_IN_PIC.getTemplateId(),			Mode_2_P_P.ordinal()},
		{TM_Subtype.TM_SUBTYPE_2_1X2_SPACE.getTemplateId(),				Mode_2_1X2_SPACE.ordinal()},
		{TM_Subtype.TM_SUBTYPE_2_1X2_FULL.getTemplateId(),				Mode_2_1X2_FULL.ordinal()},
		{TM_Subtype.TM_SUBTYPE_4_2X2.getTemplateId(),					Mode_4_2X2.ordinal()},
		{TM_Subtype.TM_SUBTYPE_4_L1_R3.getTemplateId(),					Mode_4_L1_R3.ordinal()},
		{TM_Subtype.TM_SUBTYPE_4_B1_T3.getTemplateId(),					Mode_4_B1_T3.ordinal()},
		{TM_Subtype.TM_SUBTYPE_12_3X4.getTemplateId(),					Mode_12_3X4.ordinal()},
		{TM_Subtype.TM_SUBTYPE_10_T2_B2X4.getTemplateId(),				Mode_10_T2_B2X4.ordinal()},
		{TM_Subtype.TM_SUBTYPE_13_IN1_RD12.getTemplateId(),				Mode_13_IN1_RD12.ordinal()},
		{TM_Subtype.TM_SUBTYPE_5_L1_R4.getTemplateId(),					Mode_5_L1_R4.ordinal()},	
		{TM_Subtype.TM_SUBTYPE_5_B1_T4.getTemplateId(),					Mode_5_B1_T4.ordinal()},	
		{TM_Subtype.TM_SUBTYPE_6_LT1_RD5.getTemplateId(),				Mode_6_LT1_RD5.ordinal()},
		{TM_Subtype.TM_SUBTYPE_6_T2_B4.getTemplateId(),					Mode_6_T2_B4.ordinal()},
		{TM_Subtype.TM_SUBTYPE_8_LT1_RD7.getTemplateId(),				Mode_8_LT1_RD7.ordinal()},
		{TM_Subtype.TM_SUBTYPE_9_3X3.getTemplateId(),					Mode_9_3X3.ordinal()},
		{TM_Subtype.TM_SUBTYPE_16_4X4.getTemplateId(),					Mode_16_4X4.ordinal()},
		{TM_Subtype.TM_SUBTYPE_25_5X5.getTemplateId(),					Mode_25_5X5.ordinal()},
		{TM_Subtype.TM_SUBTYPE_36_6X6.getTemplateId(),					Mode_36_6X6.ordinal()},
	};
	
	public static AvcScrnMode convert(int value)
	{
		AvcScrnMode modes[] = AvcScrnMode.class.getEnumConstants();
		// Checks against the constant count (19), so -1 or 19 logs a warning and returns
		// Mode_1_1X1; any other value is used directly as an ordinal.
		if(value < 0 || value >= modes.length)
		{
			ZLog.w("AvcScrnMode", "convert: undefine mode value=" + value);
			return AvcScrnMode.Mode_1_1X1;
		}
			
		return modes[value];
	}
	
	//it may given undefine value TM_SUBTYPE_0_NONE, so use type_mode map
	static public AvcScrnMode converFromType(TM_Subtype value)
	{
		// index stays 0 when no row matches, so TM_SUBTYPE_0_NONE (id -1) or TM_SUBTYPE_3_L1_R2
		// (id 3, not in the table) both come back as Mode_1_1X1.
		int index = 0;
		for(int i=0; i<Type_mode.length; ++i)
		{
			if(Type_mode[i][0] == value.getTemplateId())
			{
				index = i;
				break;
			}
		}
		
		AvcScrnMode modes[] = AvcScrnMode.class.getEnumConstants();
		return modes[Type_mode[index][1]];
	}


	static public TM_Subtype convertFromMode(AvcScrnMode value)
	{
		// Every mode has a row, so a match is found; for example Mode_9_3X3 finds id 8, and
		// TM_Subtype.convert(8) returns TM_SUBTYPE_9_3X3.
		int index = 0;
		for(int i=0; i<Type_mode.length; ++i)
		{
			if(Type_mode[i][1] == value.ordinal())
			{
				index = i;
				break;
			}
		}

		return TM_Subtype.convert(Type_mode[index][0]);
	}
}
