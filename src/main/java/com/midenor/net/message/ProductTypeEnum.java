/*
 * Lists product kinds with numeric codes; BuildFrom maps codes 1 to 4 to their constant and
 * anything else to Unknow.
 */
package com.midenor.net.message;

public enum ProductTypeEnum {

	Unknow(0),//未知
	MidenorClient(1),//客户端
	MidenorPromotionClient(2),//营销端
	MidenorBackgroundClient(3),//后台端
	StepClient(4);//订/取餐的
	
	private int value = 0;
	
	private ProductTypeEnum(int value) {
		this.value = value;
	}

	public int GetValue(){
		return value;
	}
	
	/**
	 * A new constant must get a branch here, or its code decodes as Unknow.
	 */
	public static ProductTypeEnum BuildFrom(int value) {
		if (value == MidenorClient.GetValue()) 
			return MidenorClient;
		else if (value == MidenorPromotionClient.GetValue()) 
			return MidenorPromotionClient;
		else if (value == MidenorBackgroundClient.GetValue()) 
			return MidenorBackgroundClient;
		else if (value == StepClient.GetValue()) 
			return StepClient;		
		else 
			return Unknow;		
	}
	
}
