/*
 * Names screen layouts by screen count; convert maps a count back to its layout and returns
 * Mode_2_1X1 for any count not listed, so 5 gives Mode_2_1X1.
 */
package org.zalrefen.utils;

public enum AvcFormworkMode {
	Mode_2_1X1(2),		
	Mode_4_2X2(4),		
	Mode_6_2X3(6),		
	Mode_9_3X3(9),		
	Mode_12_3X4(12),	
	Mode_16_4X4(16),	
	Mode_18_3X6(18);	
	
	private final int mScrnNum;
	private AvcFormworkMode(int ScrnNum)
	{
		mScrnNum = ScrnNum;
	}
	public int getScrnNum()
	{
		return mScrnNum;
	}
	
	static public AvcFormworkMode convert(int value)
	{
		for(AvcFormworkMode it : AvcFormworkMode.class.getEnumConstants())
		{
			if(it.getScrnNum() == value)
				return it;
		}
		return AvcFormworkMode.Mode_2_1X1;
	}
}
