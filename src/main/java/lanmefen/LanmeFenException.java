/*
 * Checked exception for config-file and message-acknowledgement failures in LanmeFen.
 */
package lanmefen;

public class LanmeFenException extends Exception{

	public LanmeFenException(String message){
		super(message);
	}

}
