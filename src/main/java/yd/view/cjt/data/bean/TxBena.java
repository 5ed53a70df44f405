/*
 * Plain accessor holder for a string tx_two and a nullable Boolean tx_time, on top of EntityBase.
 */
package yd.view.cjt.data.bean;

public class TxBena extends EntityBase{
	private String tx_two;
	private Boolean tx_time;
	public String getTx_two() {
		return tx_two;
	}

	public void setTx_two(String tx_two) {
		this.tx_two = tx_two;
	}

	public Boolean getTx_time() {
		return tx_time;
	}

	public void setTx_time(Boolean tx_time) {
		this.tx_time = tx_time;
	}
	
}
