/*
 * Drives one enemy on an isometric tile map: each draw call first picks its behaviour from its
 * distance to the hero, its damage and whether a menu, dialog or message is up, then walks, fires,
 * reacts or dies and paints the matching sprite. Its weight is added into the shared mapData cell
 * it stands on and is carried along when it changes tile. pathFind runs only when the sprite sits
 * at a tile centre; it picks the next neighbour and stores it as the move target. hit adds damage
 * and starts a hit reaction that draw later resolves, while kind, fixed at construction, sets
 * strength, reach, toughness and firing rhythm.
 */
import javax.microedition.lcdui.Graphics;

public class Monster {
    /**
     * Shared by every monster and overwritten by each constructor; used only to trigger sound
     * events.
     */
    public static GameView game;
    public byte kind;
    /**
     * Behaviour code chosen in draw: 1 out of sight, 2 walking toward the hero, 3 in reach and
     * firing, 4 reacting to a hit, 5 dead.
     */
    public byte state;
    public byte mapNo;
    private byte tileX;
    private byte tileY;
    /**
     * Direction 1 to 4: 1 toward lower tileY, 2 higher tileX, 3 higher tileY, 4 lower tileX, so
     * opposite directions differ by 2.
     */
    private byte facing = 1;
    /**
     * Neighbour tile chosen by pathFind; the tile position jumps to it once the walking offset
     * passes half a tile.
     */
    private byte targetX;
    private byte targetY;
    /**
     * The hero must be fewer than this many tiles away on both axes to be noticed.
     */
    private byte sightRange = 7;
    private byte attackRange;
    /**
     * Hits taken so far; the monster dies once this reaches maxDamage.
     */
    private byte damage = 0;
    private byte maxDamage;
    /**
     * Added to the hero's hit points on each shot, so negative values hurt.
     */
    private byte penalty;
    /**
     * Amount added into the map cell under the monster, so the cell value is raised while it
     * stands there.
     */
    private int weight;
    private byte entityId;
    /**
     * Pixel offset of the sprite from its tile position while walking between tiles.
     */
    private byte offsetX;
    private byte offsetY;
    /**
     * Firing rhythm: [0] frame counter, [1] period, [2] the remainder on which a shot lands.
     */
    private byte[] frameData;
    private byte deathFrame = 0;
    private byte dyingStage = 0;
    private boolean screamed = false;
    private byte animFrame = 0;

    public Monster(GameView ref, byte entityId, int mapNo, int kind, byte tileX, byte tileY, int weight) {
        game = ref;
        this.entityId = entityId;
        this.mapNo = (byte)mapNo;
        this.weight = weight;
        this.kind = (byte)kind;
        this.tileX = tileX;
        this.tileY = tileY;
        switch(this.kind) {
        case 1:
            penalty = -1;
            maxDamage = 2;
            attackRange = 2;
            // Kind 1 fires when the counter modulo 20 equals 9, at counts 9, 29, 49, 69 and 89 of
            // each cycle.
            frameData = new byte[]{0, 20, 9};
            break;
        case 2:
            penalty = -2;
            maxDamage = 5;
            attackRange = 3;
            frameData = new byte[]{0, 10, 5};
            break;
        case 3:
            penalty = -3;
            maxDamage = 6;
            attackRange = 3;
            frameData = new byte[]{0, 6, 1};
            break;
        case 4:
            penalty = -5;
            maxDamage = 10;
            attackRange = 3;
            frameData = new byte[]{0, 4, 3};
            break;
        }

        // The map is indexed by tileX, then by a flipped tileY: with columns of length 20, tileY 3
        // lands at index 16.
        int[] col = GameView.gameScene.mapData[this.tileX];
        int row = GameView.gameScene.mapData[0].length - 1 - this.tileY;
        col[row] += this.weight;
    }

    public void reset() {
    }

    public void draw(Graphics graphics, int tileWidth, int tileHeight, int scrollX, int scrollY) {
        // Signed tile distance to the hero on each axis, positive when the monster lies at the
        // higher coordinate.
        int dRow = tileX - GameView.gameScene.getHeroRow();
        int dCol = tileY - GameView.gameScene.getHeroCol();
        // Distance does not override a running hit reaction.
        if (this.state != 4) {
            if (Math.abs(dRow) < this.sightRange && Math.abs(dCol) < this.sightRange) {
                // With kind 1 (reach 2), dRow 2 and dCol -1 means firing, dRow 5 means walking,
                // and dRow 7 means out of sight.
                if (Math.abs(dRow) <= this.attackRange && Math.abs(dCol) <= this.attackRange) {
                    this.state = 3;
                } else {
                    this.state = 2;
                }
            } else {
                this.state = 1;
            }
        }

        // Pinning damage just above the threshold keeps the monster dead on later frames, and
        // screamed limits the sound to one play.
        if (this.damage >= this.maxDamage) {
            this.state = 5;
            if (!this.screamed) {
                this.screamed = true;
                game.onPauseEvent(1, "/audio/woman.wav");
            }

            this.damage = (byte)(this.maxDamage + 1);
        }

        // While any overlay is up, every living monster is shown standing, which also cuts a hit
        // reaction short; distance decides the state again on the next frame.
        if (GameView.gameScene.menuOpen || GameView.gameScene.dialogActive || GameView.gameScene.messageShown) {
            if (this.state != 5) {
                this.state = 1;
            }
        }

        switch(this.state) {
        case 1:
            // Turns toward the hero along tileY: facing 1 when the hero has a lower tileY,
            // otherwise facing 3.
            if (dCol > 0) {
                this.facing = 1;
            } else if (dCol <= 0) {
                this.facing = 3;
            } else if (dRow > 0) {
                this.facing = 4;
            } else if (dRow <= 0) {
                this.facing = 2;
            }

            // Isometric projection: with tileWidth 32, tileHeight 16, tileX 3 and tileY 1, the
            // sprite's bottom centre sits at (32, 48) before scrolling.
            graphics.drawImage(GameScreen.enemyBodyImages[this.facing - 1], tileWidth / 2 * (this.tileX - this.tileY) - scrollX + this.offsetX, tileHeight / 2 * (this.tileY + this.tileX) + tileHeight - scrollY + this.offsetY, Graphics.HCENTER | Graphics.BOTTOM);
            break;
        case 2:
            // A new route is chosen only at a tile centre, so a step already under way keeps its
            // direction.
            if (Math.abs(this.offsetX) == 0 && Math.abs(this.offsetY) == 0) {
                this.facing = (byte)this.pathFind(GameView.gameScene.mapData, this.getTileX(), this.getTileY(), GameView.gameScene.getHeroRow(), GameView.gameScene.getHeroCol());
            }

            // Each frame moves the sprite by a 24th of the tile size: with tileWidth 48 and
            // tileHeight 24, offsetX changes by 1 and offsetY by 2.
            int steps = 24;
            switch(this.facing) {
            case 1:
                this.offsetX += tileHeight / steps;
                this.offsetY -= tileWidth / steps;
                break;
            case 2:
                this.offsetX += tileHeight / steps;
                this.offsetY += tileWidth / steps;
                break;
            case 3:
                this.offsetX -= tileHeight / steps;
                this.offsetY += tileWidth / steps;
                break;
            case 4:
                this.offsetX -= tileHeight / steps;
                this.offsetY -= tileWidth / steps;
            }

            // In that example, offsetY passes 12 after 7 frames (14 pixels), so the offsets reset
            // and the tile position advances to the target.
            if (Math.abs(this.offsetX) > tileWidth / 2 || Math.abs(this.offsetY) > tileHeight / 2) {
                this.offsetY = this.offsetX = 0;
                // targetX and targetY hold whatever pathFind last stored; a turn-around leaves
                // them unchanged.
                int[] column = GameView.gameScene.mapData[this.targetX];
                // The occupant nibble is read as if this monster's weight were already in the
                // target cell, and the move is taken only while it stays within enemies.length +
                // 3.
                int occupant = (column[GameView.gameScene.mapData[0].length - 1 - this.targetY] + this.weight) / 16 / 16 % 16;
                // move into the target tile, carrying this monster's weight from the old tile to the new one
                if (occupant <= GameView.gameScene.enemies.length + 3) {
                    column = GameView.gameScene.mapData[this.tileX];
                    column[GameView.gameScene.mapData[0].length - 1 - this.tileY] -= this.weight;
                    this.tileX = this.targetX;
                    this.tileY = this.targetY;
                    column = GameView.gameScene.mapData[this.tileX];
                    column[GameView.gameScene.mapData[0].length - 1 - this.tileY] += this.weight;
                }
            }

            // animFrame cycles from 0 to 5, giving six walk frames per facing.
            ++this.animFrame;
            if (this.animFrame > 5) {
                this.animFrame = 0;
            }

            // Frames are stored six per facing in reverse order: facing 1 uses indices 5 down to
            // 0, and facing 4 uses 23 down to 18.
            graphics.drawImage(GameScreen.enemyFrameImages[this.facing * 6 - 1 - this.animFrame], tileWidth / 2 * (this.tileX - this.tileY) + this.offsetX - scrollX, tileHeight / 2 * (this.tileY + this.tileX) + tileHeight + this.offsetY - scrollY, Graphics.HCENTER | Graphics.BOTTOM);
            break;
        case 3:
            // Turns along the axis with the larger distance; on a tie, the previous facing is
            // kept.
            if (Math.abs(dRow) > Math.abs(dCol)) {
                if (dRow > 0) {
                    this.facing = 4;
                } else if (dRow < 0) {
                    this.facing = 2;
                }
            } else if (Math.abs(dRow) < Math.abs(dCol)) {
                if (dCol > 0) {
                    this.facing = 1;
                } else if (dCol < 0) {
                    this.facing = 3;
                }
            }

            graphics.drawImage(GameScreen.enemyAttackImages[this.facing - 1], tileWidth / 2 * (this.tileX - this.tileY) - scrollX + this.offsetX, tileHeight / 2 * (this.tileY + this.tileX) + tileHeight - scrollY + this.offsetY, Graphics.HCENTER | Graphics.BOTTOM);
            // Shots land only on the remainder frame and not while the scene is freezing; the
            // counter is cleared above 100, so kind 3 (period 6, remainder 1) hits at counts 1, 7,
            // …, 97, which is 17 times per cycle.
            this.frameData[0]++;
            if (this.state != 5 && this.frameData[0] % this.frameData[1] == this.frameData[2] && !GameView.gameScene.freezing) {
                game.onTickEvent(1, "/audio/fire.wav");
                GameView.gameScene.changeHp(this.penalty);
                GameView.gameScene.explosion = true;
            }

            if (this.frameData[0] > 100) {
                this.frameData[0] = 0;
            }
            break;
        case 4:
            // deathFrame runs 2, 4, 6, showing explosion frames 1 to 3 above the sprite; at 8 it
            // resets and the monster resumes walking.
            this.deathFrame += 2;
            graphics.drawImage(GameScreen.enemyAttackImages[this.facing - 1], tileWidth / 2 * (this.tileX - this.tileY) - scrollX + this.offsetX, tileHeight / 2 * (this.tileY + this.tileX) + tileHeight - scrollY + this.offsetY, Graphics.HCENTER | Graphics.BOTTOM);
            if (this.deathFrame < 7) {
                graphics.drawImage(GameScreen.explosionImages[this.deathFrame / 2], tileWidth / 2 * (this.tileX - this.tileY) - scrollX + this.offsetX, tileHeight / 2 * (this.tileY + this.tileX) + tileHeight - scrollY + this.offsetY - 30, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                this.deathFrame = 0;
                this.state = 2;
            }
            break;
        case 5:
            // Runs only on the first dead frame, since dyingStage rises right after: one mana
            // point, and outside the listed levels the enemyData entry carrying this monster's id
            // is removed.
            if (this.dyingStage == 0) {
                GameView.gameScene.changeMana(1);
                if (GameView.gameScene.enemyData.size() > 0) {
                    if (GameView.gameScene.level != 3) {
                        if (GameView.gameScene.level != 7) {
                            if (GameView.gameScene.level != 16) {
                                if (GameView.gameScene.level != 17) {
                                    if (GameView.gameScene.level != 18) {
                                        if (GameView.gameScene.level != 19) {
                                            if (GameView.gameScene.level != 20) {
                                                int i = 0;
                                                while(true) {
                                                    if (i >= GameView.gameScene.enemyData.size()) {
                                                        break;
                                                    }
                                                    String entry = GameView.gameScene.enemyData.elementAt(i).toString();
                                                    // entries carry the monster id from character 8 onwards
                                                    if (Integer.parseInt(entry.substring(8, entry.length())) == this.entityId) {
                                                        GameView.gameScene.enemyData.removeElementAt(i);
                                                    }

                                                    ++i;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // dyingStage stops at 2, so the death sprite shows frame 1 once and then holds frame
            // 2.
            if (this.dyingStage < 2) {
                ++this.dyingStage;
            }

            graphics.drawImage(GameScreen.enemyDeathImages[this.dyingStage], tileWidth / 2 * (this.tileX - this.tileY) - scrollX, tileHeight / 2 * (this.tileY + this.tileX) + tileHeight - scrollY, Graphics.HCENTER | Graphics.BOTTOM);
            // Defeating a kind 4 monster sets reachedExit, and this is repeated on every frame it
            // lies dead.
            if (this.kind == 4) {
                GameView.gameScene.reachedExit = true;
            }
        }

    }

    /**
     * Greedy one-step choice: among free neighbours that do not reverse the current facing, it
     * returns the direction of the one with the smallest Manhattan distance to the goal and stores
     * that tile in targetX and targetY.
     */
    private int pathFind(int[][] map, int fromX, int fromY, int goalX, int goalY) {
        int direction = 0;
        int[][] options = new int[4][3];

        int i;
        int j;
        for(i = 0; i < 4; ++i) {
            for(j = 0; j < 3; ++j) {
                // 999 marks an unused option; its distance then exceeds 100, which the check below
                // reads as no usable neighbour.
                options[i][j] = 999;
            }
        }

        // a neighbour is free when both nibbles above the lowest one are zero
        int dir;
        int floor;
        int object;
        if (fromX + 1 < map.length) {
            floor = map[fromX + 1][map[0].length - 1 - fromY] / 16 % 16;
            object = map[fromX + 1][map[0].length - 1 - fromY] / 16 / 16 % 16;
            if (floor == 0 && object == 0) {
                dir = 2;
                // Skips the direction opposite the current facing (a difference of 2), so the
                // monster does not step straight back.
                if (Math.abs(this.facing - dir) != 2) {
                    options[0][0] = fromX + 1;
                    options[0][1] = fromY;
                    options[0][2] = dir;
                }
            }
        }

        if (fromX > 0) {
            floor = map[fromX - 1][map[0].length - 1 - fromY] / 16 % 16;
            object = map[fromX - 1][map[0].length - 1 - fromY] / 16 / 16 % 16;
            if (floor == 0 && object == 0) {
                dir = 4;
                if (Math.abs(this.facing - dir) != 2) {
                    options[1][0] = fromX - 1;
                    options[1][1] = fromY;
                    options[1][2] = dir;
                }
            }
        }

        if (fromY + 1 < map[0].length) {
            floor = map[fromX][map[0].length - 1 - (fromY + 1)] / 16 % 16;
            object = map[fromX][map[0].length - 1 - (fromY + 1)] / 16 / 16 % 16;
            if (floor == 0 && object == 0) {
                dir = 3;
                if (Math.abs(this.facing - dir) != 2) {
                    options[2][0] = fromX;
                    options[2][1] = fromY + 1;
                    options[2][2] = dir;
                }
            }
        }

        if (fromY > 0) {
            floor = map[fromX][map[0].length - 1 - (fromY - 1)] / 16 % 16;
            object = map[fromX][map[0].length - 1 - (fromY - 1)] / 16 / 16 % 16;
            if (floor == 0 && object == 0) {
                dir = 1;
                if (Math.abs(this.facing - dir) != 2) {
                    options[3][0] = fromX;
                    options[3][1] = fromY - 1;
                    options[3][2] = dir;
                }
            }
        }

        int[] distances = new int[4];

        for(i = 0; i < distances.length; ++i) {
            distances[i] = Math.abs(options[i][0] - goalX) + Math.abs(options[i][1] - goalY);
        }

        int best = 999;
        int bestIndex = 0;

        // The strict comparison keeps the earliest option on ties, in the order +X, -X, +Y, -Y.
        for(j = 0; j < distances.length; ++j) {
            if (distances[j] < best) {
                best = distances[j];
                bestIndex = j;
            }
        }

        // no free neighbour: turn around
        if (best > 100) {
            switch(this.facing) {
            case 1:
                direction = 3;
                break;
            case 2:
                direction = 4;
                break;
            case 3:
                direction = 1;
                break;
            case 4:
                direction = 2;
            }
        } else {
            // For example, from (4,5) toward goal (2,5), the -X option at (3,5) has distance 1 and
            // wins with direction 4.
            direction = options[bestIndex][2];
            this.targetX = (byte)options[bestIndex][0];
            this.targetY = (byte)options[bestIndex][1];
        }

        return direction;
    }

    public int getTileX() {
        return this.tileX;
    }

    public int getTileY() {
        return this.tileY;
    }

    /**
     * Damage accumulates in a byte; state 4 plays the hit reaction, and draw turns it into death
     * once maxDamage is reached.
     */
    public void hit(int amount) {
        this.damage += amount;
        this.state = 4;
    }
}
