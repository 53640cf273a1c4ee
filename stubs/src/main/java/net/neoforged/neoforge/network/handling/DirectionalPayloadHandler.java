// Stand-in for NeoForge 21.1: one handler for each side of a payload that travels both ways.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;

public record DirectionalPayloadHandler<T>(IPayloadHandler<T> clientSide, IPayloadHandler<T> serverSide) implements IPayloadHandler<T> {
    @Override
    public void handle(T payload, IPayloadContext context) {
        (context.flow() == PacketFlow.CLIENTBOUND ? clientSide : serverSide).handle(payload, context);
    }
}
