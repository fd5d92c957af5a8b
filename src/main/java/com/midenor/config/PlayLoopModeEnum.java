/*
 * Four playback loop modes with int codes 0 to 3 and Chinese display labels, convertible from a
 * code or from a label. BuildFrom, GetEnumFromDescriptin and GetDescription all fall back to
 * OneGroupLoop or its label for unmatched input. GetPlayLoopDescriptions lists the labels in code
 * order, so a label's list position equals its code. The same label literals appear in three
 * methods and must stay identical for the round trip to work.
 */
package com.midenor.config;

import java.util.ArrayList;
import java.util.List;

public enum PlayLoopModeEnum
{
	OneGroupOnce(0),
	OneGroupLoop(1),
	AllGroupOnce(2),
	AllGroupLoop(3);
	
	
	private int value;
	
	private PlayLoopModeEnum(int value){this.value=value;}
	
	public int GetValue(){return value;}
	
	public String GetDescription()
	{ 
		if(this.value==OneGroupOnce.GetValue()) return "单组一次";
		else if(this.value==OneGroupLoop.GetValue()) return "单组循环";
		else if(this.value==AllGroupOnce.GetValue()) return "跨组一次";
		else if(this.value==AllGroupLoop.GetValue()) return "跨组循环";
		else return "单组循环"; 
	}
	
	/**
	 * Any unmatched code maps to OneGroupLoop, e.g. BuildFrom(7) or BuildFrom(-1).
	 */
	public static PlayLoopModeEnum BuildFrom(int val)
	{
		if(val==PlayLoopModeEnum.OneGroupOnce.GetValue()){return PlayLoopModeEnum.OneGroupOnce;}
		else if(val==OneGroupLoop.GetValue()){return PlayLoopModeEnum.OneGroupLoop;}
		else if(val==AllGroupOnce.GetValue()){return PlayLoopModeEnum.AllGroupOnce;}
		else if(val==AllGroupLoop.GetValue()){return PlayLoopModeEnum.AllGroupLoop;}
		else {return PlayLoopModeEnum.OneGroupLoop;}
	}
	
	public static List<String> GetPlayLoopDescriptions()
	{
		List<String> pds=new ArrayList<String>();
		pds.add("单组一次");
		pds.add("单组循环");	
		pds.add("跨组一次");	
		pds.add("跨组循环");	
		return pds;
	}
	
	public static PlayLoopModeEnum GetEnumFromDescriptin(String descrip)
	{
		// Calling equals on the literal lets a null label fall through to OneGroupLoop instead of
		// throwing.
		if("单组一次".equals(descrip)) return OneGroupOnce;
		else if("单组循环".equals(descrip)) return OneGroupLoop;
		else if("跨组一次".equals(descrip)) return AllGroupOnce;
		else if("跨组循环".equals(descrip)) return AllGroupLoop;
		else return OneGroupLoop;
	}
	
}
