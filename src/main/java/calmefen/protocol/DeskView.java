/*
 * Wraps a desk screen payload: a token, entity id, name string and one NBT compound that holds all
 * other state. The accessors read that compound key by key, and missing keys give CompoundTag
 * defaults. People, Titles, In and Out lists are read through typed getList calls. Cards and
 * letters are found by index or by UUID through a shared scan.
 */
package calmefen.protocol;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DeskView(UUID token, int entityId, String fox, CompoundTag data) implements CustomPacketPayload {
    public static final Type<DeskView> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:desk"));
    /**
     * The sender must use the same key names that the accessors below read from data.
     */
    public static final StreamCodec<FriendlyByteBuf, DeskView> CODEC = StreamCodec.of(
            (buffer, view) -> {
                buffer.writeUUID(view.token);
                buffer.writeVarInt(view.entityId);
                buffer.writeUtf(view.fox, 40);
                buffer.writeNbt(view.data);
            },
            buffer -> new DeskView(buffer.readUUID(), buffer.readVarInt(), buffer.readUtf(40), buffer.readNbt())
    );

    @Override
    public Type<DeskView> type() {
        return TYPE;
    }

    /**
     * Read-only view over one People entry; absent keys read as 0 or an empty string.
     */
    public record Card(CompoundTag entry) {
        public UUID id() {
            return entry.getUUID("Id");
        }

        public String name() {
            return entry.getString("Name");
        }

        public String titleId() {
            return entry.getString("TitleId");
        }

        public String title() {
            return entry.getString("Title");
        }

        public String motto() {
            return entry.getString("Motto");
        }

        public int walk() {
            return entry.getInt("Walk");
        }

        public int voyage() {
            return entry.getInt("Voyage");
        }

        public int fly() {
            return entry.getInt("Fly");
        }

        public int fish() {
            return entry.getInt("Fish");
        }
    }

    public UUID me() {
        return data.getUUID("Me");
    }

    public UUID replyTo() {
        return data.getUUID("ReplyTo");
    }

    public UUID previous() {
        // Falls back to replyTo when no Previous UUID is stored.
        return data.hasUUID("Previous") ? data.getUUID("Previous") : replyTo();
    }

    public boolean open() {
        return data.getBoolean("Open");
    }

    public boolean expired() {
        return data.getBoolean("Expired");
    }

    public String tab() {
        return data.getString("Tab");
    }

    public String notice() {
        return data.getString("Notice");
    }

    public int closeAfter() {
        return data.getInt("CloseAfter");
    }

    public int reachSquared() {
        return data.getInt("ReachSquared");
    }

    public int pending() {
        return data.getInt("Pending");
    }

    public int bodyLimit() {
        return data.getInt("BodyLimit");
    }

    public int mottoLimit() {
        return data.getInt("MottoLimit");
    }

    public int parcelFee() {
        return data.getInt("ParcelFee");
    }

    public int parcelSlots() {
        return data.getInt("ParcelSlots");
    }

    public int cash() {
        // Returns -1 for absent cash, so it differs from a stored 0.
        return data.contains("Cash") ? data.getInt("Cash") : -1;
    }

    public boolean canAfford(int cost) {
        // A zero cost is always affordable, even with no cash stored; any positive cost fails when
        // cash is absent, since -1 is below it. Example: cash 30 gives true for cost 30 and false
        // for cost 31.
        return cost == 0 || cash() >= cost;
    }

    public int minutes() {
        return data.getInt("Minutes");
    }

    public int sent() {
        return data.getInt("Sent");
    }

    /**
     * Returns the first entry whose Id equals id; with no match it returns a new empty compound,
     * so person(UUID) and letter(boolean, UUID) wrap an empty entry instead of null.
     */
    private static CompoundTag find(ListTag people, UUID id) {
        for (int i = 0; i < people.size(); i++) {
            CompoundTag person = people.getCompound(i);
            if (person.getUUID("Id").equals(id)) return person;
        }
        return new CompoundTag();
    }

    private ListTag people() {
        // getList with TAG_COMPOUND yields an empty list when People is absent or holds another
        // element type, so peopleCount is then 0.
        return data.getList("People", Tag.TAG_COMPOUND);
    }

    public int peopleCount() {
        return people().size();
    }

    public Card person(int index) {
        return new Card(people().getCompound(index));
    }

    public Card person(UUID id) {
        return new Card(find(people(), id));
    }

    /**
     * Unlike Card and Letter, which keep the tag, this is a flat copy of one Titles entry.
     */
    public record Title(String id, String name, String need, boolean unlocked) {}

    private ListTag titles() {
        return data.getList("Titles", Tag.TAG_COMPOUND);
    }

    public int titleCount() {
        return titles().size();
    }

    public Title title(int index) {
        CompoundTag entry = titles().getCompound(index);
        return new Title(
                entry.getString("Id"),
                entry.getString("Name"),
                entry.getString("Need"),
                entry.getBoolean("Unlocked")
        );
    }

    public record Letter(CompoundTag entry) {
        public UUID id() {
            return entry.getUUID("Id");
        }

        public String from() {
            return entry.getString("From");
        }

        public String to() {
            return entry.getString("To");
        }

        public String body() {
            return entry.getString("Body");
        }

        public boolean anonymous() {
            return entry.getBoolean("Anonymous");
        }

        public boolean read() {
            return entry.getBoolean("Read");
        }

        public boolean taken() {
            return entry.getBoolean("Taken");
        }

        public int count() {
            return entry.getInt("Count");
        }

        public int slots() {
            return entry.getInt("Slots");
        }

        public int fee() {
            return entry.getInt("Fee");
        }

        public ListTag items() {
            return entry.getList("Items", Tag.TAG_COMPOUND);
        }

        /**
         * True only when Point is stored as a compound; a Point of another tag type counts as
         * absent.
         */
        public boolean hasPoint() {
            return entry.contains("Point", Tag.TAG_COMPOUND);
        }

        public long date() {
            return entry.getLong("Date");
        }
    }

    /**
     * inbox true selects In and false selects Out; counts, index reads and id lookups all go
     * through this.
     */
    private ListTag letters(boolean inbox) {
        return data.getList(inbox ? "In" : "Out", Tag.TAG_COMPOUND);
    }

    public int letterCount(boolean inbox) {
        return letters(inbox).size();
    }

    public Letter letter(boolean inbox, int index) {
        return new Letter(letters(inbox).getCompound(index));
    }

    public Letter letter(boolean inbox, UUID id) {
        return new Letter(find(letters(inbox), id));
    }

    public Letter draft() {
        // Draft is one compound, not a list; when it is absent, every Letter field reads its
        // default.
        return new Letter(data.getCompound("Draft"));
    }
}
