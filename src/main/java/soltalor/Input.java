/*
 * Key state per slot: 3 just pressed, 2 held, 1 just released, 0 up.
 */
package soltalor;

public abstract class Input{
	public boolean check_key = false;

	protected byte[] keys;
	public int length = 0;

	public boolean is(int key, int state){ return keys[key] == state; }
	public boolean pressed(int key){ return keys[key] == 3; }
	public boolean released(int key){ return keys[key] == 1; }
	public boolean down(int key){ return keys[key] >= 2; }
	public boolean up(int key){ return keys[key] <= 1; }
}
