/*
 * Defines template aspect types and layout subtypes, each carrying an explicit numeric id, plus
 * TM_Number, a table of {template id, window count} pairs. getWinNumFromType scans that table for
 * a subtype's id. getWinNumFormMode first turns an AvcScrnMode into its subtype through
 * AvcScrnMode.convertFromMode, then does the same scan. Subtypes missing from TM_Number, such as
 * TM_SUBTYPE_3_L1_R2 or TVWALL_TYPE_TEST, report 0 windows.
 */
package org.zalrefen.utils;

public class AvcScrnTemplate {
	public enum TM_Type {		
		TM_TYPE_NONE(-1),			//无类型		
   		TM_TYPE_4X3(0),				//4:3
		TM_TYPE_16X9(1);			//16:9
		
		private final int mTemplateType;
		TM_Type(int templateType)
		{
			mTemplateType = templateType;
		}
		public int getTemplateType()
		{
			return mTemplateType;
		}
	}
	
	public enum TM_Subtype {
		/**
		 * Ids are explicit and do not follow declaration order, so ordinal() and getTemplateId()
		 * differ; for example TM_SUBTYPE_2_PIC_IN_PIC has id 12. The tables in AvcScrnMode and
		 * AvcScrnPos key on getTemplateId().
		 */
		TM_SUBTYPE_0_NONE(-1),			//无效	
		
        TM_SUBTYPE_1_1X1(0),			// 单画面 1×1
         	
        TM_SUBTYPE_2_1X2_SPACE(1),		// 间隔画面 1×2
        TM_SUBTYPE_2_1X2_FULL(2),		// 无间隔画面 1×2
        TM_SUBTYPE_3_L1_R2(3),			//画面左1右2

		
        TM_SUBTYPE_4_2X2(4),			// 画面四等分
        TM_SUBTYPE_4_L1_R3(5),			// 左1大3小

        TM_SUBTYPE_6_LT1_RD5(6),		// 画面六等分（左上大方5小）
        TM_SUBTYPE_8_LT1_RD7(7),		// 左上1大，右下7小（共8画面）
        TM_SUBTYPE_9_3X3(8),			// 3×3等分9画面划分

        TM_SUBTYPE_10_T2_B2X4(9),		// 上2下8画面划分
        
		TM_SUBTYPE_13_IN1_RD12(10),		// 嵌入式小画面，1个小的12个均分（共13画面，不带小白边）
		
		TM_SUBTYPE_16_4X4(11),			// 4×4等分16画面划分

        TM_SUBTYPE_2_PIC_IN_PIC(12),	//整屏中部画中画

        TM_SUBTYPE_4_B1_T3(13),			//上3下1四画面

        TM_SUBTYPE_5_L1_R4(14),			//左1右4五画面

        TM_SUBTYPE_5_B1_T4(15),			//下1上4五画面

        TM_SUBTYPE_6_T2_B4(16),			//上2下4六画面

        TM_SUBTYPE_7_L2X2_R3(17),		//左2*2右3*1七画面

        TM_SUBTYPE_10_LT1_RD9(18),

        TM_SUBTYPE_12_3X4(19),			//3*4等分12画面

        TM_SUBTYPE_24_LT1_RD5_X4(20),	//4个左上1大右下5小六画面

        TM_SUBTYPE_25_5X5(21),			//5*5 25画面

        TM_SUBTYPE_36_6X6(22),			//6*6 36画面

		//////////////////////自设终端墙模式////////////////////////
		
		TVWALL_TYPE_TEST(100);			// 测试终端墙

		
		private final int mTemplateId;
		TM_Subtype(int templateId)
		{
			mTemplateId = templateId;
		}
		public int getTemplateId()
		{
			return mTemplateId;
		}
		static public TM_Subtype convert(int value)
		{
			int index = 0;
			// When no constant carries the id, index stays 0 and the first declared constant,
			// TM_SUBTYPE_0_NONE, is returned, so convert(50) gives TM_SUBTYPE_0_NONE; this relies
			// on that constant staying first.
			for(int i=0; i<TM_Subtype.class.getEnumConstants().length; ++i)
			{
				if(TM_Subtype.class.getEnumConstants()[i].getTemplateId() == value)
				{
					index = i;
					break;
				}
			}
			
			return TM_Subtype.class.getEnumConstants()[index];
		}
	}
	
	/* 各画面所包含的画面窗口个数
	 */
	public static final int TM_Number[][] = {
		{TM_Subtype.TM_SUBTYPE_1_1X1.getTemplateId(),					1},
		{TM_Subtype.TM_SUBTYPE_2_PIC_IN_PIC.getTemplateId(),			2},
		{TM_Subtype.TM_SUBTYPE_2_1X2_SPACE.getTemplateId(),				2},
		{TM_Subtype.TM_SUBTYPE_2_1X2_FULL.getTemplateId(),			 	2},
		{TM_Subtype.TM_SUBTYPE_4_2X2.getTemplateId(),					4},
		{TM_Subtype.TM_SUBTYPE_4_L1_R3.getTemplateId(),					4},
		{TM_Subtype.TM_SUBTYPE_4_B1_T3.getTemplateId(),					4},
		{TM_Subtype.TM_SUBTYPE_12_3X4.getTemplateId(),					12},
		{TM_Subtype.TM_SUBTYPE_10_T2_B2X4.getTemplateId(),				10},
		{TM_Subtype.TM_SUBTYPE_13_IN1_RD12.getTemplateId(),				13},
		{TM_Subtype.TM_SUBTYPE_5_L1_R4.getTemplateId(),					5},	
		{TM_Subtype.TM_SUBTYPE_5_B1_T4.getTemplateId(), 				5},	
		{TM_Subtype.TM_SUBTYPE_6_LT1_RD5.getTemplateId(),			 	6},
		{TM_Subtype.TM_SUBTYPE_6_T2_B4.getTemplateId(),				 	6},
		{TM_Subtype.TM_SUBTYPE_8_LT1_RD7.getTemplateId(),			 	8},
		{TM_Subtype.TM_SUBTYPE_9_3X3.getTemplateId(),					9},
		{TM_Subtype.TM_SUBTYPE_16_4X4.getTemplateId(),					16},
		{TM_Subtype.TM_SUBTYPE_25_5X5.getTemplateId(), 					25},
		{TM_Subtype.TM_SUBTYPE_36_6X6.getTemplateId(), 					36},
	};
	
	/**
	 * Every AvcScrnMode has a subtype listed in TM_Number, so for example Mode_13_IN1_RD12 maps to
	 * id 10 and reports 13 windows.
	 */
	public static int getWinNumFormMode(AvcScrnMode mode)
	{
	   return getWinNumFromType(AvcScrnMode.convertFromMode(mode));
	}
	
	public static int getWinNumFromType(TM_Subtype subtype)
	{
		// Returns the count from the first row whose id matches; TM_SUBTYPE_9_3X3 (id 8) gives 9.
		for(int i=0; i<TM_Number.length; ++i)
		{
			if(subtype.getTemplateId() == TM_Number[i][0])
			{
				return TM_Number[i][1];
			}
		}
		
		// Reached for subtypes without a row, such as TM_SUBTYPE_0_NONE, so callers receive 0
		// windows rather than an error.
		return 0;
		
	}
}
