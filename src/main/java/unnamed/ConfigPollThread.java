/*
 * Posts 10001 to AdManager's handler every 60 seconds, forever; an interrupt is printed and the
 * loop continues.
 */
package unnamed;

public final class ConfigPollThread extends Thread {

	private AdManager manager;

	public ConfigPollThread(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		do {
			try {

				Thread.sleep(60000);// 每分钟请求一次在线参数更新

				this.manager.handler.sendEmptyMessage(10001);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} while (true);
	}
}
