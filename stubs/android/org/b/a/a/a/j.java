/*
 * Stand-in (stubs/): an outside MQTT library's exception that the app names under this hidden
 * name. The app's own MqttConnection throws it when the broker refuses or drops the connection.
 */
package org.b.a.a.a;

public class j extends Exception {
	public j(String message, Throwable cause) {
		super(message, cause);
	}
}
