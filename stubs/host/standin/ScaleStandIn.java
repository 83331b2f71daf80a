// Stand-in for the Bluetooth scale, written for this project: it plays the device on Robolectric's Bluetooth shadows.
// It advertises under its name, accepts the connection, serves service fff0 (fff1 notify, fff2 write), keeps the
// members bound to it in groups 1 to 8, and answers the commands and sends the frames that BlEProxHelper describes.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;

public class ScaleStandIn {
	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public final String address;
	public final BluetoothDevice device;
	/** every command the app wrote, as hex text */
	public final List<String> commands = new ArrayList<String>();
	/** the members bound to the scale, by group 1 to 8 ("" for a free group) */
	public final String[] groups = { "", "", "", "", "", "", "", "" };
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic notify;

	public ScaleStandIn(String name, String address) {
		this.address = address;
		device = adapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
	}

	private static BluetoothAdapter adapter() {
		return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/** reports itself to every scan running now; false when nobody scans */
	public boolean advertise() {
		List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter()).getLeScanCallbacks());
		for (BluetoothAdapter.LeScanCallback scan : scans) {
			scan.onLeScan(device, -60, new byte[0]);
		}
		return !scans.isEmpty();
	}

	/** accepts the app's last connection request; false when the app asked for none */
	public boolean acceptConnection() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		if (gatts.isEmpty()) {
			return false;
		}
		gatt = gatts.get(gatts.size() - 1);
		final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicRead(g, c, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicWrite(g, c, status);
				if (WRITE.equals(c.getUuid())) {
					received(hex(c.getValue()));
				}
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
				app.onCharacteristicChanged(g, c);
			}
		});
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY
				| BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ
				| BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(notify);
		service.addCharacteristic(write);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(notify);
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		return true;
	}

	public void disconnect() {
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
	}

	/** whether the app enabled notifications on fff1 through its client configuration descriptor */
	public boolean notifying() {
		BluetoothGattDescriptor cccd = notify == null ? null : notify.getDescriptor(CCCD);
		return cccd != null && Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	/** a body-fat reading: live frames climbing to the weight, then three locked frames */
	public void weighBodyFat(float kg, float fat, float water, float muscle, float bone, int bmr) {
		weigh(kg, w -> bodyFatFrame(0x00, w, 0, 0, 0, 0, 0), bodyFatFrame(0x08, kg, fat, water, muscle, bone, bmr));
	}

	/** a bathroom-scale reading: A0 00 status, weight in 0.01 kg */
	public void weighBathroom(float kg) {
		weigh(kg, w -> String.format(Locale.US, "A00000%04X", Math.round(w * 100)), String.format(Locale.US, "A00008%04X", Math.round(kg * 100)));
	}

	private void weigh(float kg, Function<Float, String> live, String locked) {
		for (int i = 3; i >= 0; i--) {
			send(live.apply(kg - i * 0.5f));
		}
		for (int i = 0; i < 3; i++) {
			send(locked);
		}
	}

	/** A1 00 status, weight in 0.05 kg, fat, water, muscle and bone in 0.1, BMR */
	public static String bodyFatFrame(int status, float kg, float fat, float water, float muscle, float bone, int bmr) {
		return String.format(Locale.US, "A100%02X%04X%04X%04X%04X%04X%04X", status, Math.round(kg * 20), Math.round(fat * 10),
				Math.round(water * 10), Math.round(muscle * 10), Math.round(bone * 10), bmr);
	}

	/** a notification on fff1; a scale whose notifications are off sends nothing */
	public void send(String frame) {
		if (!notifying()) {
			return;
		}
		notify.setValue(bytes(frame));
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
	}

	private void received(String command) {
		commands.add(command);
		if (!validXor(command) || command.length() < 20) {
			return;
		}
		int group = Integer.parseInt(command.substring(14, 16), 16);
		boolean bound = group >= 1 && group <= 8 && !"".equals(groups[group - 1]);
		String member = command.substring(16, command.length() - 2);
		if (command.startsWith("F2")) {
			int free = Arrays.asList(groups).indexOf("");
			if (free >= 0) {
				groups[free] = member;
			}
			send(String.format("B2%02X", free + 1));
		} else if (command.startsWith("F3")) {
			if (bound) {
				groups[group - 1] = member;
			}
			send(bound ? "B301" : "B300");
		} else if (command.startsWith("F4")) {
			if (bound) {
				groups[group - 1] = "";
			}
			send(bound ? "B401" : "B400");
		}
	}

	private static boolean validXor(String command) {
		byte[] data = bytes(command);
		int xor = 0;
		for (byte b : data) {
			xor ^= b;
		}
		return data.length > 1 && xor == 0;
	}

	static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	static byte[] bytes(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
