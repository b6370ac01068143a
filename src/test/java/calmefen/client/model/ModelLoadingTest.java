/*
 * Tests the model caching pieces. ModelArchive saves parts per model key and gives them back only
 * while the source's contents match and the saved file is intact. VariantIndex passes to the
 * predicate only the states that hold the queried values. ElementTemplates reads the decor mod's
 * models into shared parsed data with separate element objects, and finish archives them.
 */
package calmefen.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelLoadingTest {
    @Test
    void theArchiveKeepsItsPartsOnlyForTheSameSource(@TempDir Path dir) throws Exception {
        Path source = Files.writeString(dir.resolve("decor.jar"), "one");
        Path file = dir.resolve("decor.bin");
        // The archive is tied to SOURCE: a later change to the source's contents discards the
        // saved parts.
        ModelArchive archive = new ModelArchive(file, source);
        archive.remember("block/lamp", new ModelArchive.Parts("[{}]", "{\"elements\": []}"));
        archive.remember("block/vase", new ModelArchive.Parts("[{}]", "{\"parent\": \"x\", \"elements\": []}"));
        archive.save();
        ModelArchive reopened = new ModelArchive(file, source);
        assertEquals(new ModelArchive.Parts("[{}]", "{\"parent\": \"x\", \"elements\": []}"), reopened.find("block/vase"));
        assertEquals(2, reopened.size());
        // Another build of the mod makes the saved parts stale.
        Files.writeString(source, "two");
        assertNull(new ModelArchive(file, source).find("block/vase"));
        // A damaged file is read as empty.
        Files.writeString(source, "one");
        byte[] bytes = Files.readAllBytes(file);
        // With the source restored to its saved contents, flipping one bit in the middle of the
        // file still empties the archive.
        bytes[bytes.length / 2] ^= 1;
        Files.write(file, bytes);
        assertEquals(0, new ModelArchive(file, source).size());
    }

    @Test
    void theIndexTestsOnlyTheStatesThatHoldEveryTerm() {
        Property<String> facing = new Property<>("facing", List.of("north", "south"));
        Property<Boolean> lit = new Property<>("lit", List.of(false, true));
        List<BlockState> states = new ArrayList<>();
        for (String side : facing.getPossibleValues()) {
            for (Boolean on : lit.getPossibleValues()) {
                states.add(new BlockState(Map.of(facing, side, lit, on)));
            }
        }
        List<BlockState> tested = new ArrayList<>();
        // The predicate records every state it is asked about, which shows which states the index
        // skipped.
        Predicate<BlockState> original = state -> tested.add(state) && state.getValue(lit);
        var query = new VariantIndex.Query(states, Map.of(facing, "south", lit, true), original);
        VariantIndex index = new VariantIndex();
        // States are built facing first, so index 3 is south and lit: the only match for both
        // terms, and the only state tested.
        assertEquals(List.of(states.get(3)), index.filter(states.stream(), query).toList());
        assertEquals(List.of(states.get(3)), tested);
        // A value that no state holds falls back to testing every state.
        tested.clear();
        index.filter(states.stream(), new VariantIndex.Query(states, Map.of(facing, "east"), original)).toList();
        assertEquals(states, tested);
    }

    @Test
    void modelsOfTheDecorModShareOneParsedArrayButEachGetsItsOwnElements() throws Exception {
        Path jar = Files.writeString(calmefen.client.Game.DIR.resolve("decor.jar"), "decor");
        // Registers the decor mod with a jar inside the game directory, so its models are read and
        // later archived against that jar.
        net.neoforged.fml.ModList.get().add("fetzisasiandeco", "Decor", jar);
        String element = "{\"from\": [0, 0, 0], \"to\": [16, 1, 16], \"faces\": {\"up\": {\"texture\": \"#top\"}}}";
        String json = "{\"parent\": \"block/block\", \"elements\": [" + String.join(", ", java.util.Collections.nCopies(20, element)) + "]}";
        var decor = new net.minecraft.server.packs.resources.Resource("mod/fetzisasiandeco",
                () -> new java.io.ByteArrayInputStream(json.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        var lamp = ElementTemplates.read(net.minecraft.resources.ResourceLocation.parse("fetzisasiandeco:block/lamp"), decor);
        var vase = ElementTemplates.read(net.minecraft.resources.ResourceLocation.parse("fetzisasiandeco:block/vase"), decor);
        assertEquals(20, vase.getElements().size());
        assertEquals("block/block", vase.parentLocation);
        // Equal coordinates in distinct objects: the two models share one parse but can each
        // change their elements without affecting the other.
        assertEquals(lamp.getElements().get(3).to, vase.getElements().get(3).to);
        org.junit.jupiter.api.Assertions.assertNotSame(lamp.getElements().get(3).to, vase.getElements().get(3).to);
        // The same model from another pack is left to the game.
        assertNull(ElementTemplates.read(net.minecraft.resources.ResourceLocation.parse("fetzisasiandeco:block/lamp"),
                new net.minecraft.server.packs.resources.Resource("vanilla", decor::open)));
        // finish(true) saves the two models read from the decor pack to cache/calmefen/decor.bin,
        // which the reopened archive counts.
        ElementTemplates.finish(true);
        assertEquals(2, new ModelArchive(calmefen.client.Game.DIR.resolve("cache/calmefen/decor.bin"), jar).size());
    }
}
