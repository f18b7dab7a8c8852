/*
 * Holds SM4 state: a mode flag defaulting to 1, padding on by default, and 32 round-key slots.
 */
package cn.landaria.connPool.api.softwareAlgorithm.sm4;

public class SM4Context {
	public int mode;

	public long[] sk;
	public boolean isPadding;

	public SM4Context() {
		this.mode = 1;
		this.isPadding = true;
		this.sk = new long[32];
	}
}
