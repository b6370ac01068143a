// Stand-in for NeoForge's RegisterPayloadHandlersEvent: the host posts it on the mod bus and keeps
// the registrars it hands out, so it can decode a payload and call its handler.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import java.util.ArrayList;
import java.util.List;

public class RegisterPayloadHandlersEvent extends Event {
    private final List<PayloadRegistrar> registrars = new ArrayList<>();

    public PayloadRegistrar registrar(String version) {
        PayloadRegistrar registrar = new PayloadRegistrar(version);
        registrars.add(registrar);
        return registrar;
    }

    /** Host side: every registrar that the mod asked for. */
    public List<PayloadRegistrar> registrars() {
        return registrars;
    }
}
