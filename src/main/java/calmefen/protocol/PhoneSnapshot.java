/*
 * Wraps the tag the server pushes to the phone and reads it by key, so the key names live in one
 * file. The builders friends, mail, call and Trail.push each set the flag that kind() later tests.
 * updateFriends, updateMail and retainLists merge a snapshot into the phone's current tag.
 */
package calmefen.protocol;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** The phone's server-pushed tag, decoded in one place. */
public record PhoneSnapshot(CompoundTag data) {
	public enum Kind { REPLY, FRIENDS, TRAIL, MAIL, CALL }

	public Kind kind() {
		if (data.getBoolean("Friends")) return Kind.FRIENDS;
		if (data.getBoolean("Trail")) return Kind.TRAIL;
		// Order matters here: a tag flagged both Friends and Trail counts as FRIENDS. A Push
		// counts as MAIL only when it also holds a Mail key; otherwise it is a CALL.
		if (data.getBoolean("Push")) return data.contains("Mail") ? Kind.MAIL : Kind.CALL;
		return Kind.REPLY;
	}

	/** A Friends push carrying the people list. */
	public static CompoundTag friends(ListTag people) {
		CompoundTag tag = new CompoundTag();
		tag.putBoolean("Friends", true);
		tag.put("People", people);
		return tag;
	}

	/** A Mail push carrying the mailbox's inbox list and pending count. */
	public static CompoundTag mail(CompoundTag mailbox) {
		CompoundTag tag = new CompoundTag();
		tag.putBoolean("Push", true);
		// The mailbox's In list goes out under Mail and comes back under In through updateMail, so
		// the two key names must stay paired.
		tag.put("Mail", mailbox.getList("In", Tag.TAG_COMPOUND));
		tag.putInt("Pending", mailbox.getInt("Pending"));
		return tag;
	}

	/** A Call push with a note and a cooldown. */
	public static CompoundTag call(String note, int seconds) {
		CompoundTag tag = new CompoundTag();
		tag.putBoolean("Push", true);
		tag.putString("Note", note);
		tag.putInt("Cooldown", seconds);
		return tag;
	}

	/** Team, alerts, calendar and weather state carried by the trail push. */
	public record Trail(CompoundTag team, ListTag alerts, boolean down, boolean urgent, int day, int year, String season,
			boolean night, String precipitation, boolean thunder) {
		/**
		 * These keys must match the ones trail() reads; note that day is stored as WorldDay, not
		 * Day.
		 */
		public void write(CompoundTag tag) {
			tag.put("Team", team);
			tag.put("Alerts", alerts);
			tag.putBoolean("Down", down);
			tag.putBoolean("Urgent", urgent);
			tag.putInt("WorldDay", day);
			tag.putInt("Year", year);
			tag.putString("Season", season);
			tag.putBoolean("Night", night);
			tag.putString("Precipitation", precipitation);
			tag.putBoolean("Thunder", thunder);
		}

		/** This wire form always pushes the trail, never the reply. */
		public CompoundTag push() {
			CompoundTag tag = new CompoundTag();
			write(tag);
			// The flag is set after write, so kind() on the result gives TRAIL unless a Friends
			// flag is also present.
			tag.putBoolean("Trail", true);
			return tag;
		}
	}

	public Trail trail() {
		return new Trail(data.getCompound("Team"), data.getList("Alerts", Tag.TAG_COMPOUND),
				data.getBoolean("Down"), data.getBoolean("Urgent"), data.getInt("WorldDay"),
				data.getInt("Year"), data.getString("Season"), data.getBoolean("Night"),
				data.getString("Precipitation"), data.getBoolean("Thunder"));
	}

	/** Copies the pushed people list and request count into the given tag. */
	public void updateFriends(CompoundTag wire) {
		// The pushed list is read under People and written under People. This differs from mail,
		// which is renamed from Mail to In.
		wire.put("People", data.getList("People", Tag.TAG_COMPOUND));
		wire.putInt("Requests", data.getInt("Requests"));
	}

	/** Copies the pushed inbox and pending count into the given tag. */
	public void updateMail(CompoundTag wire) {
		wire.put("In", data.getList("Mail", Tag.TAG_COMPOUND));
		wire.putInt("Pending", data.getInt("Pending"));
	}

	/** Fills in the lists this snapshot lacks from the given tag. */
	public void retainLists(CompoundTag request) {
		// A key is copied only when this snapshot lacks it, so a freshly pushed list is never
		// replaced by the one in request. This changes the wrapped tag in place.
		for (String key : List.of("People", "Requests", "In", "Out", "Recent")) {
			if (!data.contains(key) && request.contains(key)) {
				data.put(key, request.get(key));
			}
		}
	}

	/**
	 * A call counts as live only when the tag holds a UUID under Call; check this before calling
	 * callId.
	 */
	public boolean live() {
		return data.hasUUID("Call");
	}

	public UUID callId() {
		return data.getUUID("Call");
	}

	public UUID peer() {
		return data.getUUID("PeerId");
	}

	public String peerName() {
		return data.getString("Peer");
	}

	public boolean trip() {
		return data.getBoolean("Trip");
	}

	public boolean voice() {
		return data.getBoolean("AudioCall");
	}

	public boolean moving() {
		return data.getBoolean("Moving");
	}

	public int seconds() {
		return data.getInt("Seconds");
	}

	public String note() {
		return data.getString("Note");
	}

	public PhoneTab tab() {
		// With no Tab key the phone shows HOME; a present but unknown id still throws through
		// PhoneTab.parse.
		return data.contains("Tab") ? PhoneTab.parse(data.getString("Tab")) : PhoneTab.HOME;
	}
}
