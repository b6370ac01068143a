/*
 * Builds a searchable list of every registered item except air and filters it by a substring
 * query. The list is rebuilt when the game's Language instance changes, and the last query and its
 * results are cached so a repeated query returns the same list.
 */
package calmefen.client.wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

/** Searchable item list, rebuilt whenever the game language changes. */
final class MarketCatalog {
  record Entry(String id, String name, String mod, String keywords) {
  }

  private final Map<String, String> mods = new HashMap<>();
  private final List<Entry> entries = new ArrayList<>();

  private Language language;
  private String query;
  private List<Entry> results;

  /**
   * Air has no useful hover name, so the caller's fallback is used instead.
   */
  static String name(Item item, String fallback) {
    if (item == Items.AIR)
      return fallback;
    return item.getDefaultInstance().getHoverName().getString();
  }

  /**
   * Display names are cached per namespace; a namespace with no loaded mod falls back to the
   * namespace itself.
   */
  String mod(ResourceLocation id) {
    return mods.computeIfAbsent(id.getNamespace(),
        namespace -> ModList.get().getModContainerById(namespace)
            .map(mod -> mod.getModInfo().getDisplayName())
            .orElse(namespace));
  }

  List<Entry> matches(String query) {
    if (language != Language.getInstance()) {
      language = Language.getInstance();
      // Clearing the cached query forces the filter below to run again against the rebuilt
      // entries.
      this.query = null;
      entries.clear();
      for (var item : BuiltInRegistries.ITEM) {
        if (item == Items.AIR)
          continue;

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        String name = name(item, id.getPath());
        String mod = mod(id);
        String englishKey = item.getDescriptionId();
        // The description key is looked up in the current language, with an empty string when it
        // is missing.
        String englishName = language.getOrDefault(englishKey, "");
        // Name, translation, id and mod are joined and lower-cased with Locale.ROOT, so a query
        // only matches this lower-cased text.
        String searchable = (name + "\n" + englishName + "\n" + id + "\n" + mod).toLowerCase(Locale.ROOT);
        entries.add(new Entry(id.toString(), name, mod, searchable));
      }
    }
    if (!query.equals(this.query)) {
      this.query = query;
      // An empty query returns the full entry list itself rather than a filtered copy.
      results = query.isEmpty()
          ? entries
          : entries.stream().filter(item -> item.keywords.contains(query)).toList();
    }
    return results;
  }
}
