/*
 * Lets the player pick a datapack listed in DatapackClientCache and sends its path, with a typed
 * profile name, to the server as an import request. init asks the server for the list each time it
 * runs, and the row buttons and render both read the cache for their rows. A select button on each
 * row stores that row's path, which render matches to highlight the chosen entry. refreshList and
 * setMessage are public so other code can update the list and status text, and the back button
 * returns to the parent screen.
 */
package com.dortelio.ynh.foundation.gui;

import com.dortelio.ynh.foundation.network.DatapackClientCache;
import com.dortelio.ynh.foundation.network.DatapackImportRequestPacket;
import com.dortelio.ynh.foundation.network.DatapackListRequestPacket;
import com.dortelio.ynh.foundation.network.DatapackListResponsePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Datapack import GUI
 * Display available datapacks, support selection and import as profile
 */
public class DatapackImportScreen extends Screen {

    private static final int ENTRY_HEIGHT = 28;
    private static final int MARGIN = 10;

    /**
     * The screen restored by the back button.
     */
    private final Screen parent;
    private int scrollOffset = 0;
    private int maxVisibleEntries = 8;
    private int listStartY;
    /**
     * Bottom bound of the list. Rows whose 22-pixel body would pass it are neither built nor
     * drawn.
     */
    private int listEndY;

    private EditBox profileNameBox;
    private Button importButton;
    private Button backButton;
    /**
     * Holds the chosen datapack's path, not its name, so the highlight follows the entry when the
     * list scrolls.
     */
    private String selectedDatapack = null;

    private String message = null;
    private long messageTime = 0;
    private int messageColor = 0xFFFFFF;

    public DatapackImportScreen(Screen parent) {
        super(Component.translatable("gui.you_need_hydration.import_datapack_title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();

        // Request datapack list from server
        PacketDistributor.sendToServer(new DatapackListRequestPacket());

        // The list request above goes out on every init. Until an answer updates
        // DatapackClientCache, the rows show whatever the cache already holds.
        int panelWidth = Math.min(width - 20, 450);
        int startX = (width - panelWidth) / 2;
        int startY = 40;

        // List positions
        listStartY = startY + 50;
        // This leaves 60 pixels below the list for the message at height-45 and the back button at
        // height-25.
        listEndY = height - 60;
        // Keeps at least 1 row. With height 240, (180 - 90) / 28 = 3. Only on windows too short
        // for one row does the y check in the loops drop it.
        maxVisibleEntries = Math.max(1, (listEndY - listStartY) / ENTRY_HEIGHT);

        // Profile name input
        profileNameBox = new EditBox(font, startX, startY, panelWidth - 100, 18,
                Component.literal("Profile Name"));
        profileNameBox.setHint(Component.translatable("gui.you_need_hydration.new_profile_hint"));
        // The box is panelWidth-100 wide and the 80-wide import button starts at -90, leaving a
        // 10-pixel gap.
        addRenderableWidget(profileNameBox);

        // Import button
        importButton = Button.builder(
                Component.translatable("gui.you_need_hydration.import_datapack"),
                button -> importSelected()
        ).bounds(startX + panelWidth - 90, startY, 80, 18).build();
        addRenderableWidget(importButton);

        // Back button
        backButton = Button.builder(
                Component.translatable("gui.you_need_hydration.back"),
                button -> Minecraft.getInstance().setScreen(parent)
        ).bounds(startX, height - 25, 80, 18).build();
        addRenderableWidget(backButton);

        // Runs after importButton and backButton are assigned, because the rebuild spares them by
        // identity.
        rebuildEntryButtons();
    }

    /**
     * Import selected datapack
     */
    private void importSelected() {
        // Without a selected path there is nothing to send, so only the red prompt is set.
        if (selectedDatapack == null) {
            message = "§c请先选择一个数据包";
            messageTime = System.currentTimeMillis();
            messageColor = 0xFF5555;
            return;
        }

        // The trimmed name may be empty; it is sent as-is with no check here.
        String profileName = profileNameBox.getValue().trim();
        DatapackImportRequestPacket packet = new DatapackImportRequestPacket(selectedDatapack, profileName);
        PacketDistributor.sendToServer(packet);

        // The progress text is set immediately. setMessage can replace it when a result is
        // reported.
        message = "§a正在导入...";
        messageTime = System.currentTimeMillis();
        messageColor = 0x55FF55;
    }

    /**
     * Refresh list
     */
    public void refreshList() {
        scrollOffset = 0;
        rebuildEntryButtons();
    }

    /**
     * Set message
     */
    public void setMessage(String msg, int color) {
        // Resetting the timestamp gives each new message its full 3 seconds.
        this.message = msg;
        this.messageTime = System.currentTimeMillis();
        this.messageColor = color;
    }

    /**
     * Rebuild entry button areas
     */
    private void rebuildEntryButtons() {
        // Removal happens after the loop, so children() is not changed while it is being iterated.
        List<AbstractWidget> toRemove = new ArrayList<>();
        for (var child : children()) {
            // Only the select buttons are removed; the name box is not a Button.
            if (child instanceof Button btn && btn != importButton && btn != backButton) {
                toRemove.add(btn);
            }
        }
        for (AbstractWidget widget : toRemove) {
            removeWidget(widget);
        }

        int panelWidth = Math.min(width - 20, 450);
        int startX = (width - panelWidth) / 2;

        List<DatapackListResponsePacket.DatapackInfo> datapacks = DatapackClientCache.getDatapacks();
        int visibleCount = Math.min(datapacks.size() - scrollOffset, maxVisibleEntries);

        for (int i = 0; i < visibleCount; i++) {
            int index = i + scrollOffset;
            if (index >= datapacks.size()) break;

            DatapackListResponsePacket.DatapackInfo datapack = datapacks.get(index);
            int y = listStartY + i * ENTRY_HEIGHT;
            // Same bound as render, so buttons appear only on rows that are drawn.
            if (y + 22 > listEndY) break;

            // Select button
            Button selectBtn = Button.builder(
                    Component.literal("§a选择"),
                    button -> {
                        // The path is stored before the rebuild, and render highlights the
                        // matching row on the next frame.
                        selectedDatapack = datapack.path();
                        rebuildEntryButtons();
                    }
            ).bounds(startX + panelWidth - 60, y, 50, 22).build();
            addRenderableWidget(selectBtn);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta, double scrollY) {
        int maxScroll = Math.max(0, DatapackClientCache.getDatapacks().size() - maxVisibleEntries);
        // Same clamping as the profile list: wheel up lowers the offset, and the cast drops
        // fractional deltas.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) scrollY));
        rebuildEntryButtons();
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with an opaque, near-black fill over the whole screen.
        graphics.fill(0, 0, width, height, 0xFF101010);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        int panelWidth = Math.min(width - 20, 450);
        int startX = (width - panelWidth) / 2;

        // Title
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);

        // Datapack list
        List<DatapackListResponsePacket.DatapackInfo> datapacks = DatapackClientCache.getDatapacks();
        int visibleCount = Math.min(datapacks.size() - scrollOffset, maxVisibleEntries);

        for (int i = 0; i < visibleCount; i++) {
            int index = i + scrollOffset;
            if (index >= datapacks.size()) break;

            DatapackListResponsePacket.DatapackInfo datapack = datapacks.get(index);
            int y = listStartY + i * ENTRY_HEIGHT;
            // Stops at the same row as rebuildEntryButtons, keeping the drawn rows in step with
            // their buttons.
            if (y + 22 > listEndY) break;

            // Background
            boolean isSelected = datapack.path().equals(selectedDatapack);
            int bgColor = isSelected ? 0x80005500 : 0x80000000;
            graphics.fill(startX, y, startX + panelWidth - 70, y + 22, bgColor);

            // Datapack name
            graphics.drawString(font, datapack.name(), startX + 5, y + 3, isSelected ? 0x55FF55 : 0xFFFFFF);

            // Info line
            String info;
            // Global datapacks get an extra yellow tag after the entry count.
            if (datapack.isGlobal()) {
                info = String.format("§7条目: %d §e[全局]", datapack.entryCount());
            } else {
                info = String.format("§7条目: %d", datapack.entryCount());
            }
            graphics.drawString(font, info, startX + 5, y + 13, 0xAAAAAA);
        }

        // Message
        if (message != null && System.currentTimeMillis() - messageTime < 3000) {
            // The message sits between the list bottom and the back button.
            graphics.drawCenteredString(font, message, width / 2, height - 45, messageColor);
        }

        // Empty list hint
        if (datapacks.isEmpty()) {
            // Both hint lines are drawn inside the empty list area, 15 pixels apart.
            graphics.drawCenteredString(font, "§7暂无可导入的数据包", width / 2, listStartY + 40, 0xAAAAAA);
            graphics.drawCenteredString(font, "§7请先导出配置为数据包", width / 2, listStartY + 55, 0x888888);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }
}
