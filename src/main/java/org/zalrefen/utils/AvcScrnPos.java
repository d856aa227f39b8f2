/*
 * Maps template subtypes to list positions and back, with one table for normal screens and one for
 * wide screens. Each table holds {template id, position} pairs. The Type2Pos methods search by
 * template id and return -1 when it is absent. The Pos2Type methods search by position and return
 * TM_SUBTYPE_0_NONE when it is absent. The two tables hold the same rows, so both screen kinds
 * give the same answers.
 */
package org.zalrefen.utils;

import org.zalrefen.utils.AvcScrnTemplate.TM_Subtype;

public class AvcScrnPos {
	/**
	 * Positions run 0 to 17 with one row each; subtypes without a row, such as
	 * TM_SUBTYPE_2_1X2_FULL or TM_SUBTYPE_3_L1_R2, map to -1.
	 */
	public static final int Type_pos_nor[][] = {
			{TM_Subtype.TM_SUBTYPE_1_1X1.getTemplateId(),					0},
			{TM_Subtype.TM_SUBTYPE_2_PIC_IN_PIC.getTemplateId(),			1},
			{TM_Subtype.TM_SUBTYPE_2_1X2_SPACE.getTemplateId(),				2},
			{TM_Subtype.TM_SUBTYPE_4_2X2.getTemplateId(),					3},
			{TM_Subtype.TM_SUBTYPE_4_L1_R3.getTemplateId(),					4},
			{TM_Subtype.TM_SUBTYPE_4_B1_T3.getTemplateId(),					5},
			{TM_Subtype.TM_SUBTYPE_5_L1_R4.getTemplateId(),					6},
			{TM_Subtype.TM_SUBTYPE_5_B1_T4.getTemplateId(),					7},
			{TM_Subtype.TM_SUBTYPE_6_LT1_RD5.getTemplateId(),				8},
			{TM_Subtype.TM_SUBTYPE_6_T2_B4.getTemplateId(),					9},
			{TM_Subtype.TM_SUBTYPE_8_LT1_RD7.getTemplateId(),				10},
			{TM_Subtype.TM_SUBTYPE_9_3X3.getTemplateId(),					11},
			{TM_Subtype.TM_SUBTYPE_12_3X4.getTemplateId(),					12},
			{TM_Subtype.TM_SUBTYPE_10_T2_B2X4.getTemplateId(),				13},
			{TM_Subtype.TM_SUBTYPE_13_IN1_RD12.getTemplateId(),				14},
			{TM_Subtype.TM_SUBTYPE_16_4X4.getTemplateId(),					15},
			{TM_Subtype.TM_SUBTYPE_25_5X5.getTemplateId(),					16},
			{TM_Subtype.TM_SUBTYPE_36_6X6.getTemplateId(),					17},
			
	};
	
	/**
	 * Same rows as Type_pos_nor; editing only one table makes normal and wide screens map the same
	 * subtype to different positions.
	 */
	public static final int Type_pos_wide[][] = {
		{TM_Subtype.TM_SUBTYPE_1_1X1.getTemplateId(),					0},
		{TM_Subtype.TM_SUBTYPE_2_PIC_IN_PIC.getTemplateId(),			1},
		{TM_Subtype.TM_SUBTYPE_2_1X2_SPACE.getTemplateId(),				2},
		{TM_Subtype.TM_SUBTYPE_4_2X2.getTemplateId(),					3},
		{TM_Subtype.TM_SUBTYPE_4_L1_R3.getTemplateId(),					4},
		{TM_Subtype.TM_SUBTYPE_4_B1_T3.getTemplateId(),					5},
		{TM_Subtype.TM_SUBTYPE_5_L1_R4.getTemplateId(),					6},
		{TM_Subtype.TM_SUBTYPE_5_B1_T4.getTemplateId(),					7},
		{TM_Subtype.TM_SUBTYPE_6_LT1_RD5.getTemplateId(),				8},
		{TM_Subtype.TM_SUBTYPE_6_T2_B4.getTemplateId(),					9},
		{TM_Subtype.TM_SUBTYPE_8_LT1_RD7.getTemplateId(),				10},
		{TM_Subtype.TM_SUBTYPE_9_3X3.getTemplateId(),					11},
		{TM_Subtype.TM_SUBTYPE_12_3X4.getTemplateId(),					12},
		{TM_Subtype.TM_SUBTYPE_10_T2_B2X4.getTemplateId(),				13},
		{TM_Subtype.TM_SUBTYPE_13_IN1_RD12.getTemplateId(),				14},
		{TM_Subtype.TM_SUBTYPE_16_4X4.getTemplateId(),					15},
		{TM_Subtype.TM_SUBTYPE_25_5X5.getTemplateId(),					16},
		{TM_Subtype.TM_SUBTYPE_36_6X6.getTemplateId(),					17},
		
	};
	
	/**
	 * 普屏
	 * @Title: convertType2Pos_Nor
	 * @param value
	 * @return：int
	 */
	public static int convertType2Pos_Nor(TM_Subtype value)
	{
		// TM_SUBTYPE_9_3X3 has id 8, matches the row at index 11 and returns position 11.
		for(int i=0; i<Type_pos_nor.length; ++i)
		{
			if(value.getTemplateId() == Type_pos_nor[i][0])
				return Type_pos_nor[i][1];
		}
		
		return -1;
	}
	
	public static TM_Subtype convertPos2Type_Nor(int pos)
	{
		for(int i=0; i<Type_pos_nor.length; ++i)
		{
			// Position 13 finds id 9, and TM_Subtype.convert(9) returns TM_SUBTYPE_10_T2_B2X4; a
			// position outside 0..17 falls through to TM_SUBTYPE_0_NONE.
			if(pos == Type_pos_nor[i][1])
				return TM_Subtype.convert(Type_pos_nor[i][0]);
		}
		
		return TM_Subtype.TM_SUBTYPE_0_NONE;
	}
	
	/**
	 * 宽屏
	 * @Title: convertType2Pos_Wide
	 * @param value
	 * @return：int
	 */
	public static int convertType2Pos_Wide(TM_Subtype value)
	{
		for(int i=0; i<Type_pos_wide.length; ++i)
		{
			// Same search as convertType2Pos_Nor, over the wide table.
			if(value.getTemplateId() == Type_pos_wide[i][0])
				return Type_pos_wide[i][1];
		}

		return -1;
	}
	
	public static TM_Subtype convertPos2Type_Wide(int pos)
	{
		for(int i=0; i<Type_pos_wide.length; ++i)
		{
			// Same reverse search as convertPos2Type_Nor, over the wide table.
			if(pos == Type_pos_wide[i][1])
				return TM_Subtype.convert(Type_pos_wide[i][0]);
		}
		
		return TM_Subtype.TM_SUBTYPE_0_NONE;
	}
}
