/*
 * Chooses the message generator for the configured OpenFlow version; every version gets the
 * OpenFlow 1.0 singleton.
 */
package fu.mi.ofcp.ofmsg;

import fu.mi.ofcp.utils.Configration;

public class MessageGeneratorFactory {
	
	public static MessageGenerator getMsgGenerator(){
		switch(Configration.version){
		case OF_10:
			return MessageGenerator10.getInstance();
		default:
			return MessageGenerator10.getInstance();
		}
	}

}
