/*
 * A pushed message held as four strings (timestamp, sender, attributes and content), all empty by
 * default. The four-argument constructor sets each one in that order.
 */
package com.midenor.config;

public class PushMsgItem {

		public String TimeStamp="";
		public String From="";
		public String Attributes="";
		public String Content="";
		
		public PushMsgItem() 
		{
			
		}
		
		public PushMsgItem(String timeStamp,String from,String attributes,String content) {
		 
			TimeStamp=timeStamp;
			From=from;
			Attributes=attributes;
			Content=content;						
		}
}
